package core.profile;

import java.nio.ByteBuffer;

import org.zeus.protocol.FlatTable;

/**
 * FlatBuffers root table of the cached server profile. Fields: 0 challenge (string, Base64),
 * 1 host (string), 2 scheme (int, 1 = http, above 1 = https), 3 path (string).
 */
public final class ProfileTable extends FlatTable {

    public static ProfileTable fromBuffer(ByteBuffer buffer) {
        return root(new ProfileTable(), buffer);
    }

    public String getChallenge() {
        return string(0);
    }

    public String getHost() {
        return string(1);
    }

    public int getScheme() {
        return intField(2, 1);
    }

    public String getPath() {
        return string(3);
    }
}
