/*
 * Walks a module list through an ItemAccessor and packs each named module's key/value items into a
 * Bundle for its broadcast.
 */
package core.handler;

import android.content.Context;
import android.os.Bundle;

import core.table.ModuleData;

import java.util.Locale;

import org.welmero.extention.CloudReceiver;
import org.welmero.model.RemoteConfig;

/**
 * Tells the listeners about each module of a profile answer, one RemoteConfig broadcast a module.
 */
public final class ModuleDispatcher {

    /** Reads the modules out of a list. */
    public interface ItemAccessor {
        int count(Object list);

        ModuleData get(Object list, int index);
    }

    private ModuleDispatcher() {
    }

    public static void dispatch(Context context, Object list, ItemAccessor accessor) {
        for (int i = 0; i < accessor.count(list); i++) {
            ModuleData module = accessor.get(list, i);
            // Skipping unnamed modules also keeps the later toLowerCase call off a null name.
            if (module.getName() == null) {
                continue;
            }
            Bundle values = new Bundle();
            for (int k = 0; k < module.getItemCount(); k++) {
                // A key repeated within one module keeps its last value.
                values.putString(module.getKey(k), module.getValue(k));
            }
            // Locale.US keeps the lowercased name the same on every device locale.
            CloudReceiver.sendRemoteConfig(context,
                    new RemoteConfig(module.getName().toLowerCase(Locale.US), module.getVersion(), values));
        }
    }
}
