/*
 * Loads a bundled native library and wraps its entry points: init marks the class ready, finds and
 * loads the library file, then forces creation of the singleton, whose constructor makes the first
 * native call. The library is looked up through the class loader, then java.library.path, then
 * LD_LIBRARY_PATH, and as a last step it is copied out of the app's own APK. decodeAssets streams
 * an asset into a direct buffer through decodeLzma, which passes the buffer to native code and
 * turns Java-side failures into SZ_ status codes. getSignatureHash requires init and digests the
 * app's first signing certificate.
 */
package org.tellatix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.app.AppContextHolder;
import org.obvabex.common.util.DigestUtils;

public class Lausanne {
    /**
     * Status codes returned by decodeAssets and decodeLzma. The Java code itself only produces
     * SZ_ERROR_FAIL and SZ_ERROR_READ; any other value is the native call's result passed through
     * unchanged.
     */
    public static final int SZ_ERROR_CRC = 3;
    public static final int SZ_ERROR_DATA = 1;
    public static final int SZ_ERROR_FAIL = 11;
    public static final int SZ_ERROR_INPUT_EOF = 6;
    public static final int SZ_ERROR_MEM = 2;
    public static final int SZ_ERROR_OUTPUT_EOF = 7;
    public static final int SZ_ERROR_PARAM = 5;
    public static final int SZ_ERROR_PROGRESS = 10;
    public static final int SZ_ERROR_READ = 8;
    public static final int SZ_ERROR_THREAD = 12;
    public static final int SZ_ERROR_UNSUPPORTED = 4;
    public static final int SZ_ERROR_WRITE = 9;
    public static final int SZ_OK = 0;
    /**
     * Set by init before the library loads, and never reset. getInstance and getSignatureHash
     * refuse to run while it is false.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * A sixteen-byte direct buffer; getSignatureHash copies its contents as the fallback result.
     */
    public ByteBuffer s = ByteBuffer.allocateDirect(16);

    public native int b(ByteBuffer buffer, String outputPath);

    public native int c(String inputPath, String outputPath);

    private native long a();

    private static String findLibraryViaClassLoader(Context context, String libraryName) {
        String libraryPath = null;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // getMethod finds only public methods, so this works only where the loader's class has
            // a public findLibrary(String). Any failure, including a missing method, yields null,
            // and load then falls through to the path searches.
            Method method = classLoader.getClass().getMethod("findLibrary", String.class);
            method.setAccessible(true);
            libraryPath = (String) method.invoke(classLoader, libraryName);
        } catch (Exception e) {
        }
        return libraryPath;
    }

    public static String extractLibraryFile(String zipPath, String outputPath, String entryName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            File outputFile = new File(outputPath);
            if (outputFile.exists()) {
                // Any earlier copy is deleted before the lookup, even if the entry turns out to be
                // missing.
                outputFile.delete();
            }
            ZipEntry zipEntry = null;
            // ABIs are tried in the device's preference order, so the first matching lib/<abi>/
            // entry wins. Before Lollipop, only the primary and secondary CPU ABIs are checked.
            for (String abi : Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS : new String[]{Build.CPU_ABI, Build.CPU_ABI2}) {
                zipEntry = zipFile.getEntry("lib/" + abi + "/" + entryName);
                if (zipEntry != null) {
                    break;
                }
            }
            if (zipEntry == null) {
                return null;
            }
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = zipFile.getInputStream(zipEntry);
                outputStream = new FileOutputStream(outputPath);
                byte[] chunk = new byte[4096];
                while (true) {
                    int read = inputStream.read(chunk);
                    if (read < 0) {
                        break;
                    }
                    outputStream.write(chunk, 0, read);
                }
                outputStream.flush();
                outputStream.close();
                // Readable and executable for all users, so that System.load can map the copied
                // file.
                outputFile.setReadable(true, false);
                outputFile.setExecutable(true, false);
            } catch (Exception e) {
                return null;
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            return outputPath;
        } catch (Exception e) {
            return null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static String findFileInPath(String fileName, String searchPath) {
        if (!TextUtils.isEmpty(searchPath)) {
            // Entries are colon-separated, as in "/system/lib:/vendor/lib", and the first
            // directory holding a readable file wins. A null or empty path returns null at once.
            for (String directory : searchPath.split(":")) {
                File file = new File(directory, fileName);
                if (file.canRead()) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Holder idiom: the instance, and with it the constructor's native call, is created only on
     * the first access through getInstance, after init has loaded the library.
     */
    private static final class InstanceHolder {
        static final Lausanne instance = new Lausanne();
    }

    Lausanne() {
        try {
            // Any Throwable is swallowed, such as UnsatisfiedLinkError when the library failed to
            // load, so construction always succeeds.
            a();
        } catch (Throwable e) {
        }
    }

    public static Lausanne getInstance() {
        if (initialized.get()) {
            return InstanceHolder.instance;
        }
        throw new IllegalStateException();
    }

    /**
     * Order matters. The flag is set first so the closing getInstance call does not throw, and
     * load runs before that call so the constructor's native call can link.
     */
    public static void init(Context context) {
        initialized.set(true);
        load(context, "lausanne-3.0.2");
        getInstance();
    }

    public static final void load(Context context, String libraryName) {
        String libraryPath;
        // On Android this maps "lausanne-3.0.2" to "liblausanne-3.0.2.so", the name searched for
        // in the paths and inside the APK.
        String libraryFileName = System.mapLibraryName(libraryName);
        String classLoaderPath = findLibraryViaClassLoader(context, libraryName);
        if (!TextUtils.isEmpty(classLoaderPath)) {
            libraryPath = classLoaderPath;
        } else {
            String foundPath = findFileInPath(libraryFileName, System.getProperty("java.library.path"));
            if (foundPath == null) {
                foundPath = findFileInPath(libraryFileName, System.getenv("LD_LIBRARY_PATH"));
            }
            if (!TextUtils.isEmpty(foundPath)) {
                libraryPath = foundPath;
            } else {
                libraryPath = extractLibraryFile(context.getPackageCodePath(), context.getFileStreamPath(libraryFileName).getAbsolutePath(), libraryFileName);
            }
        }
        // When no path was found, System.loadLibrary does its own lookup. Load errors on either
        // branch are swallowed, so a missing library only surfaces when a native method is called.
        if (TextUtils.isEmpty(libraryPath)) {
            try {
                System.loadLibrary(libraryName);
            } catch (Throwable e) {
            }
        } else {
            try {
                System.load(libraryPath);
            } catch (Throwable e) {
            }
        }
    }

    public int decodeAssets(Context context, String assetName, String outputPath) {
        InputStream inputStream = null;
        int result;
        try {
            // openFd needs the asset stored uncompressed in the APK. A compressed asset, or any
            // other exception in this block, returns SZ_ERROR_FAIL.
            AssetFileDescriptor descriptor = context.getAssets().openFd(assetName);
            inputStream = descriptor.createInputStream();
            // The descriptor's length is narrowed to int and sizes the direct buffer in
            // decodeLzma.
            result = decodeLzma(inputStream, (int) descriptor.getLength(), outputPath);
            inputStream.close();
        } catch (Exception e) {
            return SZ_ERROR_FAIL;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    public int decodeLzma(InputStream inputStream, int length, String outputPath) {
        // The buffer holds exactly length bytes. A stream longer than that makes put throw, which
        // the catch below reports as SZ_ERROR_READ.
        ByteBuffer buffer = ByteBuffer.allocateDirect(length);
        byte[] chunk = new byte[4096];
        try {
            while (true) {
                int read = inputStream.read(chunk);
                if (read < 0) {
                    break;
                }
                buffer.put(chunk, 0, read);
            }
            // An empty stream, for example one with length 0, never reaches native code.
            if (buffer.position() <= 0) {
                return SZ_ERROR_READ;
            }
            // The native call's status is returned unchanged.
            return b(buffer, outputPath);
        } catch (Throwable e) {
            return SZ_ERROR_READ;
        } finally {
            // release the direct buffer's native memory right away
            try {
                buffer.getClass().getMethod("free").invoke(buffer);
            } catch (Throwable e) {
            }
        }
    }

    public byte[] getSignatureHash() {
        if (!initialized.get()) {
            throw new IllegalStateException("Need init");
        }
        // Fallback result: the 16 bytes currently in s, read through a duplicate so that s's own
        // position and limit stay untouched.
        byte[] hash = new byte[16];
        this.s.duplicate().clear().get(hash, 0, 16);
        Context context = AppContextHolder.context;
        try {
            // Only the first signing certificate is digested. A lookup failure, a null context or
            // an empty signature array throws here and falls back to the copy of s.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return DigestUtils.digest("MD5", packageInfo.signatures[0].toByteArray());
        } catch (Exception e) {
            return hash;
        }
    }
}
