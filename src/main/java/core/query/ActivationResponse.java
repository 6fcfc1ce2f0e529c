package core.query;

import java.nio.ByteBuffer;

import org.zeus.protocol.FlatTable;

/**
 * FlatBuffers root table of an activation answer. Fields: 0 result (int, 0 = ok), 1 message,
 * 2 client id, 3 android id, 4 country code, 5 locale, 6 sim operator (strings), 7 heartbeat
 * timeout (int), 8 download url (string), 9 flags (int: 1 download url action, 2 replace android
 * id, 4 replace locale), 10 register url (string), 11 secondary delay (long, seconds).
 */
public final class ActivationResponse extends FlatTable {

    public static ActivationResponse fromBuffer(ByteBuffer buffer) {
        return root(new ActivationResponse(), buffer);
    }

    public int getResult() {
        return intField(0, 0);
    }

    public String getMessage() {
        return string(1);
    }

    public String getClientId() {
        return string(2);
    }

    public String getAndroidId() {
        return string(3);
    }

    public String getCountryCode() {
        return string(4);
    }

    public String getLocale() {
        return string(5);
    }

    public String getSimOperator() {
        return string(6);
    }

    public int getHeartbeatTimeout() {
        return intField(7, 0);
    }

    public String getDownloadUrl() {
        return string(8);
    }

    public int getFlags() {
        return intField(9, 0);
    }

    public String getRegisterUrl() {
        return string(10);
    }

    public long getSecondaryDelay() {
        return longField(11, 0L);
    }
}
