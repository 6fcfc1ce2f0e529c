package core.handler;

import android.content.Context;
import android.content.SharedPreferences;

import data.module.ModulePrefs;

import java.util.HashMap;
import java.util.Map;

import org.bridevo.util.MapPrefsWriter;
import org.welmero.model.ModuleTable;
import org.welmero.model.ModuleTable.ModuleEntry;
import org.welmero.model.ModuleTable.ModuleItem;

/**
 * Keeps what the profile server answered: each module's values, version and interval.
 */
public final class ModuleStore {

    private ModuleStore() {
    }

    /**
     * Values with a null value are left out; keys the answer does not name keep their values. An
     * interval of 0 (none sent) keeps the stored one.
     */
    public static void save(Context context, ModuleTable table) {
        SharedPreferences.Editor index = ModulePrefs.getPrefs(context).edit();
        for (ModuleEntry entry : table.modules) {
            Map<String, String> values = new HashMap<>();
            for (ModuleItem item : entry.items) {
                if (item.name != null && item.value != null) {
                    values.put(item.name, item.value);
                }
            }
            if (!values.isEmpty()) {
                MapPrefsWriter.putAll(context, ModulePrefs.getPrefName(context, entry.name), values);
            }
            ModulePrefs.putVersion(index, entry.name, entry.version);
            if (entry.interval > 0) {
                ModulePrefs.putInterval(index, entry.name, entry.interval);
            }
        }
        index.apply();
    }
}
