package org.welmero.model;

import core.query.ModuleList;
import core.table.ModuleData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The modules of a profile answer, read out of the FlatBuffers ModuleList. Module names are
 * lowercased with Locale.US, as the scheduler keeps them.
 */
public final class ModuleTable {
    public final List<ModuleEntry> modules = new ArrayList<>();

    public ModuleTable(ModuleList list) {
        for (int i = 0; i < list.getModuleCount(); i++) {
            ModuleData data = list.getModule(i);
            String name = data.getName();
            if (name == null) {
                continue;
            }
            ModuleEntry entry = new ModuleEntry(name.toLowerCase(Locale.US), data.getVersion(), data.getInterval());
            for (int k = 0; k < data.getItemCount(); k++) {
                entry.items.add(new ModuleItem(entry.name, data.getKey(k), data.getValue(k)));
            }
            modules.add(entry);
        }
    }

    public static final class ModuleEntry {
        public final String name;
        public final long version;
        /** Seconds between requests for this module; 0 when the server gave none. */
        public final int interval;
        public final List<ModuleItem> items = new ArrayList<>();

        ModuleEntry(String name, long version, int interval) {
            this.name = name;
            this.version = version;
            this.interval = interval;
        }
    }

    /** One config value: its module, key (name) and value. */
    public static final class ModuleItem {
        public final String module;
        public final String name;
        public final String value;

        ModuleItem(String module, String name, String value) {
            this.module = module;
            this.name = name;
            this.value = value;
        }
    }
}
