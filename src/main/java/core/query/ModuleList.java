package core.query;

import core.table.ModuleData;

import org.zeus.protocol.FlatTable;

/**
 * FlatBuffers table, content type 1 of a {@link ProfileResponse}. Fields: 0 modules
 * ([{@link ModuleData}]).
 */
public final class ModuleList extends FlatTable {

    public int getModuleCount() {
        return count(0);
    }

    public ModuleData getModule(int index) {
        return tableAt(new ModuleData(), 0, index);
    }
}
