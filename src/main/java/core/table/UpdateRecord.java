package core.table;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

import org.zeus.protocol.FlatTable;

/**
 * FlatBuffers root table of a queued update entry (org.welmero.model.UpdateInfoList.UpdateInfo).
 * Fields: 0 destination, 1 file name, 2 url (strings), 3 version (long), 4 flags (int), 5 extra,
 * 6 attributes, 7 options, 8 meta (strings).
 */
public final class UpdateRecord extends FlatTable {

    /** The entry at the root of a finished buffer. */
    public static UpdateRecord fromBuffer(ByteBuffer buffer) {
        return root(new UpdateRecord(), buffer);
    }

    public static int create(FlatBufferBuilder builder, int destination, int fileName, int url, long version,
                             int flags, int extra, int attributes, int options, int meta) {
        builder.startTable(9);
        builder.addLong(3, version, 0L);
        builder.addOffset(8, meta, 0);
        builder.addOffset(7, options, 0);
        builder.addOffset(6, attributes, 0);
        builder.addOffset(5, extra, 0);
        builder.addInt(4, flags, 0);
        builder.addOffset(2, url, 0);
        builder.addOffset(1, fileName, 0);
        builder.addOffset(0, destination, 0);
        return builder.endTable();
    }

    public String destination() {
        return string(0);
    }

    public String fileName() {
        return string(1);
    }

    public String url() {
        return string(2);
    }

    public long version() {
        return longField(3, 0L);
    }

    public int flags() {
        return intField(4, 0);
    }

    public String extra() {
        return string(5);
    }

    public String attributes() {
        return string(6);
    }

    public String options() {
        return string(7);
    }

    public String meta() {
        return string(8);
    }
}
