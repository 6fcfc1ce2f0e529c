package org.welmero.data.schema.register;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers root table of the REG report (report type 6). Fields: 0 common info
 * (core.table.ClientInfo), 1 timestamp (long, ms), 2 extras ([{@link ExtraEntry}]), 3 kiid (string,
 * the device's anti-cheat id), 4 third ids ([{@link ThirdIdEntry}]).
 */
public final class RegisterRequest {

    private RegisterRequest() {
    }

    public static int createExtrasVector(FlatBufferBuilder builder, int[] entries) {
        return builder.createVectorOfTables(entries);
    }

    public static int createThirdIdsVector(FlatBufferBuilder builder, int[] entries) {
        return builder.createVectorOfTables(entries);
    }

    public static int create(FlatBufferBuilder builder, int common, long timestamp, int extras, int kiid,
                             int thirdIds) {
        builder.startTable(5);
        builder.addLong(1, timestamp, 0L);
        builder.addOffset(4, thirdIds, 0);
        builder.addOffset(3, kiid, 0);
        builder.addOffset(2, extras, 0);
        builder.addOffset(0, common, 0);
        return builder.endTable();
    }

    public static void finish(FlatBufferBuilder builder, int offset) {
        builder.finish(offset);
    }
}
