package data.module;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where module remote config is kept. The index file "neptune_modules" holds, per module, its
 * request interval ("&lt;module&gt;_interval", seconds), version ("&lt;module&gt;_version") and
 * last request time ("&lt;module&gt;_last", ms). Each module's values are Strings by key in their
 * own file, {@link #getPrefName(Context, String)}.
 */
public final class ModulePrefs {
    static final String INDEX = "neptune_modules";

    private ModulePrefs() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(INDEX, Context.MODE_PRIVATE);
    }

    /** The file of the module's values, e.g. "neptune_rc_ads". */
    public static String getPrefName(Context context, String module) {
        return "neptune_rc_" + module;
    }

    public static int getInterval(Context context, String module, int defaultInterval) {
        return getPrefs(context).getInt(module + "_interval", defaultInterval);
    }

    public static long getVersion(Context context, String module, long defaultVersion) {
        return getPrefs(context).getLong(module + "_version", defaultVersion);
    }

    /** 0 when the module was never requested. */
    public static long getLastRequestTime(Context context, String module) {
        return getPrefs(context).getLong(module + "_last", 0L);
    }

    public static void putInterval(SharedPreferences.Editor editor, String module, int interval) {
        editor.putInt(module + "_interval", interval);
    }

    public static void putVersion(SharedPreferences.Editor editor, String module, long version) {
        editor.putLong(module + "_version", version);
    }

    public static void putLastRequestTime(SharedPreferences.Editor editor, String module, long time) {
        editor.putLong(module + "_last", time);
    }
}
