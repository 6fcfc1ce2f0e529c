package core.table;

import org.zeus.protocol.FlatTable;

/**
 * FlatBuffers table of one module in a profile answer. Fields: 0 name (string), 1 version (long),
 * 2 interval (int, seconds between requests), 3 keys and 4 values ([string], value i belongs to
 * key i).
 */
public final class ModuleData extends FlatTable {

    public String getName() {
        return string(0);
    }

    public long getVersion() {
        return longField(1, 0L);
    }

    public int getInterval() {
        return intField(2, 0);
    }

    public int getItemCount() {
        return count(3);
    }

    public String getKey(int index) {
        return stringAt(3, index);
    }

    public String getValue(int index) {
        return index < count(4) ? stringAt(4, index) : null;
    }
}
