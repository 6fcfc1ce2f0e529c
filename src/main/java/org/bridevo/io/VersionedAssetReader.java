/*
 * Loads a versioned, compressed blob either from the app's bundled assets or from a same-named
 * file in its files directory, choosing whichever copy carries the higher version. Each source
 * starts with a marker byte 2 and an int version, then an unsigned-short inflated length, a CRC32
 * split into two shorts and a raw deflate stream. readVersionHeader consumes the marker and
 * version, leaving the stream at the length field that readCompressedBuffer reads next. Asset
 * versions are cached by name.
 */
package org.bridevo.io;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;
import org.obvabex.common.util.IntCache;

public final class VersionedAssetReader {

    /**
     * Keyed by asset name; getAssetVersion stores only non-negative versions here.
     */
    private static final IntCache versionCache = new IntCache();

    public static ByteBuffer readAsset(Context context, String name) {
        ByteBuffer buffer = null;
        // The returned stream has already passed its version header, so decoding starts at the
        // length field.
        InputStream in = openBestStream(context, name);
        if (in != null) {
            buffer = readCompressedBuffer(in);
            IOUtils.closeQuietly(in);
        }
        return buffer;
    }

    public static ByteBuffer readFile(File file) {
        ByteBuffer buffer = null;
        if  (!file.isFile()) {
            return buffer;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);

            // Consumes the marker and version so the payload is read from the right offset; the
            // version value itself is not checked here.
            readVersionHeader(in);

            buffer = readCompressedBuffer(in);
        } catch (Exception ignore) {

        } finally {
            IOUtils.closeQuietly(in);
        }
        return buffer;
    }

    private static ByteBuffer readCompressedBuffer(InputStream source) {
        ByteBuffer buffer = null;
        InflaterInputStream in = null;
        try {
            DataInputStream data = new DataInputStream(source);
            int length = data.readUnsignedShort();
            // Rebuilds the 32-bit checksum from two big-endian shorts: 0x1234 then 0x5678 give
            // 0x12345678.
            long checksum = (long) data.readUnsignedShort() << 16 | data.readUnsignedShort();

            byte[] bytes = new byte[length];
            in = new InflaterInputStream(source, new Inflater(true));
            // Throws, and so yields null, if the inflated data is shorter than length.
            IOUtils.readFully(in, bytes);
            CRC32 crc = new CRC32();
            crc.update(bytes);
            // A mismatch leaves buffer null rather than returning corrupt data.
            if (crc.getValue() == checksum) {
                buffer = ByteBuffer.wrap(bytes);
            }
        } catch (Exception ignore) {

        } finally {
            IOUtils.closeQuietly(in);
        }
        return buffer;
    }

    public static int getVersion(Context context, String name) {
        return Math.max(getAssetVersion(context, name), getFileVersion(context, name));
    }

    public static int readVersionFromFile(File file) {
        int version = 0;
        InputStream data = null;
        try {
            data = new FileInputStream(file);
            version = readVersionHeader(data);
        } catch (Exception e) {

        } finally {
            if (data != null) {
                try {
                    data.close();
                } catch (IOException ingore) {

                }
            }
        }
        return version;
    }

    private static int readVersionHeader(InputStream in) {
        // -1 marks a missing marker or a read failure, below the 0 used when a source cannot be
        // opened.
        int version = -1;
        try {
            int token = in.read();
            if (token == 2) {
                DataInputStream data = new DataInputStream(in);
                version = data.readInt();
            }
        } catch (Exception ignore) {

        }
        return version;
    }

    public static int getAssetVersion(Context context, String name) {
        int version = 0;
        Integer cached = versionCache.get(name);
        if (cached != null) {
            version = cached;
            return version;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            version = readVersionHeader(in);
            if (version >= 0) {
                versionCache.put(name, version);
            }
        } catch (Exception ignore) {
            // A missing asset counts as version 0 and is not cached.
            return 0;
        } finally {
            IOUtils.closeQuietly(in);
        }
        return version;
    }

    public static int getFileVersion(Context context, String name) {
        int version = 0;
        File file = context.getFileStreamPath(name);
        if (file.isFile()) {
            version = readVersionFromFile(file);
        }
        return version;
    }

    private static InputStream openBestStream(Context context, String name) {
        InputStream data = null;
        int version = 0;
        try {
            data = context.getAssets().open(name);
            version = readVersionHeader(data);
        } catch (Exception ignore) {
        }

        File file = context.getFileStreamPath(name);
        boolean cached = file.isFile();
        try {
            if (cached) {
                FileInputStream in= new FileInputStream(file);
                int cacheVersion = readVersionHeader(in);
                // Ties keep the asset: asset version 3 and file version 3 read from the asset,
                // while file version 4 wins.
                if (cacheVersion > version) {
                    IOUtils.closeQuietly(data);
                    data = in;
                } else {
                    IOUtils.closeQuietly(in);
                }
            }
        } catch (Exception ignore) {
        }
        return data;
    }

}
