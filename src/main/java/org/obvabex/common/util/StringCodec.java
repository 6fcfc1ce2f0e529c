package org.obvabex.common.util;

import java.nio.charset.StandardCharsets;

/**
 * Serves strings that the code keeps hidden. It decodes nothing: the bytes are read as UTF-8
 * as they are.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
