package core.query;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers root table of an activation request (request type 0x5A). Fields: 0 challenge,
 * 1 client info (core.table.ClientInfo), 2 app id (string: "start", "auto", "home" or
 * "referrer"), 3 app key (string, e.g. the referrer that caused it), 4 referrer
 * (core.table.ReferrerInfo).
 */
public final class ActivationQuery {

    private ActivationQuery() {
    }

    public static int createActivationQuery(FlatBufferBuilder builder, int challenge, int clientInfo, int appId,
                                            int appKey, int referrerInfo) {
        builder.startTable(5);
        builder.addOffset(4, referrerInfo, 0);
        builder.addOffset(3, appKey, 0);
        builder.addOffset(2, appId, 0);
        builder.addOffset(1, clientInfo, 0);
        builder.addOffset(0, challenge, 0);
        return builder.endTable();
    }
}
