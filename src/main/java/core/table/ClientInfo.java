package core.table;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table describing the app and device a request comes from. Fields: 0 package name,
 * 1 version name, 2 client id, 3 old client id, 4 android id, 5 locale, 6 language (strings),
 * 7 identifiers ([string], the device id first), 8 signature hash ([ubyte]), 9 pad (bool),
 * 10 fake ip (string), 11 sdk level (int).
 */
public final class ClientInfo {

    private ClientInfo() {
    }

    public static int createClientInfo(FlatBufferBuilder builder, int packageName, int versionName, int clientId,
                                       int oldClientId, int androidId, int locale, int language, int identifiers,
                                       int signature, boolean pad, int fakeIp, int sdkLevel) {
        builder.startTable(12);
        builder.addInt(11, sdkLevel, 0);
        builder.addOffset(10, fakeIp, 0);
        builder.addOffset(8, signature, 0);
        builder.addOffset(7, identifiers, 0);
        builder.addOffset(6, language, 0);
        builder.addOffset(5, locale, 0);
        builder.addOffset(4, androidId, 0);
        builder.addOffset(3, oldClientId, 0);
        builder.addOffset(2, clientId, 0);
        builder.addOffset(1, versionName, 0);
        builder.addOffset(0, packageName, 0);
        builder.addBoolean(9, pad, false);
        return builder.endTable();
    }
}
