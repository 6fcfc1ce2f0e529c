package core.prefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.galtalin.config.EventCallback;

/**
 * What SdkFacade hands on to: its enabled flag, kept in preferences, its log switch, and the
 * callback that receives its events.
 */
public final class PrefsUtil {
    private static final String FILE = "sdk_facade";
    private static final String KEY_ENABLED = "enabled";

    private static volatile EventCallback callback;
    private static volatile boolean logEnabled = true;

    private PrefsUtil() {
    }

    /** Starts the facade: the enabled flag is stored as on when nothing is stored yet. */
    public static void initSdk(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_ENABLED)) {
            prefs.edit().putBoolean(KEY_ENABLED, true).apply();
        }
    }

    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static void registerCallback(EventCallback eventCallback) {
        callback = eventCallback;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * While logging is on, passes the intent's data to the callback as an event named by the
     * intent's action.
     */
    public static void dispatchIntent(Context context, Intent intent) {
        EventCallback target = callback;
        if (!logEnabled || target == null || intent == null || intent.getAction() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        target.onEvent(intent.getAction(), extras != null ? new Bundle(extras) : new Bundle());
    }
}
