/*
 * Compresses a byte range with deflate so that it can be inflated again elsewhere.
 */
package org.obvabex.common.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * Packs bytes[offset, offset + length) as raw deflate data (no zlib header), the form that
     * VersionedAssetReader inflates back.
     */
    public static byte[] pack(byte[] bytes, int offset, int length) {
        // The true flag drops the zlib header and checksum, so the inflater reading this output
        // must also be created with nowrap.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        try {
            deflater.setInput(bytes, offset, length);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, length / 2));
            byte[] chunk = new byte[4096];
            // After finish(), deflate keeps writing output in chunks of at most 4096 bytes, so the
            // loop runs until finished() rather than stopping after one call.
            while (!deflater.finished()) {
                int n = deflater.deflate(chunk);
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }
}
