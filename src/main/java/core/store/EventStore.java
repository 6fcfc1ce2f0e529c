package core.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * How often each event was recorded since the counts were last cleared (file
 * "alex_event_store"). Its work runs on the looper given to init, EventManager's.
 */
public final class EventStore {
    private static volatile Handler handler;
    private static volatile SharedPreferences store;

    private EventStore() {
    }

    public static void init(Context context, Looper looper) {
        store = context.getSharedPreferences("alex_event_store", Context.MODE_PRIVATE);
        handler = new Handler(looper);
    }

    /** Counts one more of the named event; nothing is counted before init. */
    public static void record(final String eventName) {
        if (handler != null && eventName != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    store.edit().putInt(eventName, store.getInt(eventName, 0) + 1).apply();
                }
            });
        }
    }

    public static void clear() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    store.edit().clear().apply();
                }
            });
        }
    }

    /** The counts by event name. */
    public static Map<String, Integer> counts() {
        Map<String, Integer> counts = new HashMap<>();
        if (store != null) {
            for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
                if (entry.getValue() instanceof Integer) {
                    counts.put(entry.getKey(), (Integer) entry.getValue());
                }
            }
        }
        return counts;
    }
}
