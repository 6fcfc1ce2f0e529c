package org.welmero.data.schema.register;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table of one extra value in a {@link RegisterRequest}. Fields: 0 key, 1 value
 * (strings).
 */
public final class ExtraEntry {

    private ExtraEntry() {
    }

    public static int create(FlatBufferBuilder builder, int key, int value) {
        builder.startTable(2);
        builder.addOffset(1, value, 0);
        builder.addOffset(0, key, 0);
        return builder.endTable();
    }
}
