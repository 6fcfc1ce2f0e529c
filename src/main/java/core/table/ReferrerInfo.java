package core.table;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table of the install referrer. Fields: 0 referrer (string), 1 click time and
 * 2 install begin time (long, seconds), 3 channels ([string], the referrers kept by
 * ReferrerStore).
 */
public final class ReferrerInfo {

    private ReferrerInfo() {
    }

    public static int createChannelsVector(FlatBufferBuilder builder, int[] data) {
        return builder.createVectorOfTables(data);
    }

    public static int createReferrerInfo(FlatBufferBuilder builder, int referrer, long clickTimeSeconds,
                                         long installTimeSeconds, int channels) {
        builder.startTable(4);
        builder.addLong(2, installTimeSeconds, 0L);
        builder.addLong(1, clickTimeSeconds, 0L);
        builder.addOffset(3, channels, 0);
        builder.addOffset(0, referrer, 0);
        return builder.endTable();
    }
}
