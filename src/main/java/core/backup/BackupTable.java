package core.backup;

import java.nio.ByteBuffer;

import org.zeus.protocol.FlatTable;

/**
 * FlatBuffers root table of the backup hosts. Fields: 0 keys and 1 domains ([string], domain i
 * belongs to key i).
 */
public final class BackupTable extends FlatTable {

    public static BackupTable fromBuffer(ByteBuffer buffer) {
        return root(new BackupTable(), buffer);
    }

    /** The domain kept under key, or null. */
    public String getDomain(String key) {
        int domains = count(1);
        for (int i = 0; i < count(0) && i < domains; i++) {
            if (stringAt(0, i).equals(key)) {
                return stringAt(1, i);
            }
        }
        return null;
    }
}
