package org.welmero.data.schema.register;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table of one third-party device id in a {@link RegisterRequest}. Fields: 0 name of
 * the id (e.g. "shumei_id"), 1 the id (strings).
 */
public final class ThirdIdEntry {

    private ThirdIdEntry() {
    }

    public static int create(FlatBufferBuilder builder, int key, int value) {
        builder.startTable(2);
        builder.addOffset(1, value, 0);
        builder.addOffset(0, key, 0);
        return builder.endTable();
    }
}
