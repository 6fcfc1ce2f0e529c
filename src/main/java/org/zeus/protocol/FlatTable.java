package org.zeus.protocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Read access to a FlatBuffers table by field number. Field n is the table's n-th field (vtable
 * slot 4 + 2n), the numbering the tables' javadoc uses.
 */
public abstract class FlatTable extends Table {

    /** Points table at the root table of a finished buffer, read from its current position. */
    protected static <T extends FlatTable> T root(T table, ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        table.__reset(buffer.getInt(buffer.position()) + buffer.position(), buffer);
        return table;
    }

    /** The offset of s in builder, 0 (the field is left out) for null. */
    public static int string(FlatBufferBuilder builder, String s) {
        return s != null ? builder.createString(s) : 0;
    }

    private int field(int n) {
        return __offset(4 + 2 * n);
    }

    protected final String string(int n) {
        int o = field(n);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    protected final int intField(int n, int def) {
        int o = field(n);
        return o != 0 ? bb.getInt(o + bb_pos) : def;
    }

    protected final long longField(int n, long def) {
        int o = field(n);
        return o != 0 ? bb.getLong(o + bb_pos) : def;
    }

    protected final byte byteField(int n) {
        int o = field(n);
        return o != 0 ? bb.get(o + bb_pos) : 0;
    }

    /** The length of the vector in field n, 0 when absent. */
    protected final int count(int n) {
        int o = field(n);
        return o != 0 ? __vector_len(o) : 0;
    }

    /** Element i of the vector of strings in field n. */
    protected final String stringAt(int n, int i) {
        return __string(__vector(field(n)) + 4 * i);
    }

    /** Points table at element i of the vector of tables in field n. */
    protected final <T extends FlatTable> T tableAt(T table, int n, int i) {
        table.__reset(__indirect(__vector(field(n)) + 4 * i), bb);
        return table;
    }

    /** Points table at the table in field n (also a union's value); null when absent. */
    protected final <T extends FlatTable> T tableIn(T table, int n) {
        int o = field(n);
        if (o == 0) {
            return null;
        }
        table.__reset(__indirect(o + bb_pos), bb);
        return table;
    }

    /** The bytes of the byte vector in field n, or an empty array. */
    protected final byte[] bytes(int n) {
        byte[] out = new byte[count(n)];
        if (out.length > 0) {
            ByteBuffer data = bb.duplicate();
            data.position(__vector(field(n)));
            data.get(out);
        }
        return out;
    }
}
