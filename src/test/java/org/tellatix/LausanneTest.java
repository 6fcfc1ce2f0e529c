package org.tellatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.app.AppContextHolder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LausanneTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private byte[] original;
    private File output;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.context = context;
        Lausanne.init(context);
        // random bytes (compressed input spans several read chunks) then text (output spans several)
        original = new byte[150000];
        new Random(9).nextBytes(original);
        Arrays.fill(original, 20000, original.length, (byte) 'a');
        output = new File(folder.getRoot(), "out");
    }

    /** Compresses original with xz in the given format, e.g. "lzma" for an lzma_alone stream. */
    private File xz(String format) throws Exception {
        File plain = folder.newFile();
        Files.write(plain.toPath(), original);
        File packed = new File(plain.getPath() + "." + format);
        Process process = new ProcessBuilder("xz", "--format=" + format, "-c", plain.getPath())
                .redirectOutput(packed).start();
        assertEquals(0, process.waitFor());
        return packed;
    }

    private int decode(byte[] data, int length, String path) {
        return Lausanne.getInstance().decodeLzma(new ByteArrayInputStream(data, 0, length), length, path);
    }

    @Test
    public void decodesStreamsFilesAndAssets() throws Exception {
        File packed = xz("lzma");
        try (InputStream in = new FileInputStream(packed)) {
            assertEquals(Lausanne.SZ_OK, Lausanne.getInstance().decodeLzma(in, (int) packed.length(), output.getPath()));
        }
        assertArrayEquals(original, Files.readAllBytes(output.toPath()));

        File fromFile = new File(folder.getRoot(), "fromFile");
        assertEquals(Lausanne.SZ_OK, Lausanne.getInstance().c(packed.getPath(), fromFile.getPath()));
        assertArrayEquals(original, Files.readAllBytes(fromFile.toPath()));

        assertEquals(Lausanne.SZ_OK, Lausanne.getInstance().decodeAssets(context, "sample.lzma", output.getPath()));
        assertEquals("An asset stored as an LZMA stream.\n", new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void answersErrorCodes() throws Exception {
        byte[] packed = Files.readAllBytes(xz("lzma").toPath());
        String path = output.getPath();
        assertEquals(Lausanne.SZ_ERROR_READ, decode(packed, 0, path));
        // a truncated stream leaves no partial output behind
        assertEquals(Lausanne.SZ_ERROR_INPUT_EOF, decode(packed, packed.length / 2, path));
        assertFalse(output.exists());
        // an .xz container is not an lzma_alone stream
        byte[] xzStream = Files.readAllBytes(xz("xz").toPath());
        assertEquals(Lausanne.SZ_ERROR_DATA, decode(xzStream, xzStream.length, path));

        String missing = new File(folder.getRoot(), "missing").getPath();
        assertEquals(Lausanne.SZ_ERROR_WRITE, decode(packed, packed.length, missing + "/out"));
        assertEquals(Lausanne.SZ_ERROR_READ, Lausanne.getInstance().c(missing, path));
    }

    @Test
    public void signatureHashFallsBackOnTheLibraryFingerprint() throws Exception {
        byte[] library = Files.readAllBytes(new File(System.getProperty("java.library.path"),
                System.mapLibraryName("lausanne-3.0.2")).toPath());
        long crc = 0xFFFFFFFFFFFFFFFFL;
        for (byte b : library) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc >>> 1) ^ (0xC96C5795D7870F42L & -(crc & 1));
            }
        }
        byte[] expected = ByteBuffer.allocate(16).putLong(~crc).putLong(library.length).array();
        assertArrayEquals(expected, Lausanne.getInstance().getSignatureHash());
    }
}
