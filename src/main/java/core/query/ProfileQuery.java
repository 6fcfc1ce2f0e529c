package core.query;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers root table of a profile request (request type 0x5B). Fields: 0 challenge,
 * 1 client info (core.table.ClientInfo), 2 module query ({@link ModuleQuery}), 3 referrer
 * (core.table.ReferrerInfo).
 */
public final class ProfileQuery {

    private ProfileQuery() {
    }

    public static int createProfileQuery(FlatBufferBuilder builder, int challenge, int clientInfo, int moduleQuery,
                                         int referrerInfo) {
        builder.startTable(4);
        builder.addOffset(3, referrerInfo, 0);
        builder.addOffset(2, moduleQuery, 0);
        builder.addOffset(1, clientInfo, 0);
        builder.addOffset(0, challenge, 0);
        return builder.endTable();
    }
}
