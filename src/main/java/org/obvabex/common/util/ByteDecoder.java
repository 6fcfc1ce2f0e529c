package org.obvabex.common.util;

/**
 * Serves byte strings that the code keeps hidden. It decodes nothing: the bytes come back as
 * given.
 */
public final class ByteDecoder {

    private ByteDecoder() {
    }

    public static byte[] decode(byte[] data) {
        return data.clone();
    }
}
