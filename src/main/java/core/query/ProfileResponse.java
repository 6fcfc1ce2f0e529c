package core.query;

import java.nio.ByteBuffer;

import org.zeus.protocol.FlatTable;

/**
 * FlatBuffers root table of a profile answer. Fields: 0 result (int, 0 = ok), 1 server id (long),
 * 2 message (string), 3 content type (ubyte, 1 = {@link ModuleList}), 4 content (that table).
 */
public final class ProfileResponse extends FlatTable {

    public static ProfileResponse fromBuffer(ByteBuffer buffer) {
        return root(new ProfileResponse(), buffer);
    }

    public int getResult() {
        return intField(0, 0);
    }

    public long getServerId() {
        return longField(1, 0L);
    }

    public String getMessage() {
        return string(2);
    }

    public int getContentType() {
        return byteField(3) & 0xFF;
    }

    /** Points table at the content; null when the answer has none. */
    public ModuleList getContent(ModuleList table) {
        return tableIn(table, 4);
    }
}
