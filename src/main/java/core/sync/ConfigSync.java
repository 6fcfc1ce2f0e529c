package core.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.zenlatec.analytics.AnalyticsConfig;

/**
 * Follows the client id the host's config reports (file "alex_config"). When it changes, the
 * previous id is kept as the old client id that uploads carry when the config names none, so
 * the server can join the install's events from before and after the change.
 */
public final class ConfigSync {

    private ConfigSync() {
    }

    public static void sync(Context context, AnalyticsConfig config) {
        if (context == null || config == null) {
            return;
        }
        String clientId = config.getClientID();
        SharedPreferences prefs = prefs(context);
        String last = prefs.getString("c_id", null);
        if (!TextUtils.isEmpty(clientId) && !clientId.equals(last)) {
            SharedPreferences.Editor editor = prefs.edit().putString("c_id", clientId);
            if (!TextUtils.isEmpty(last)) {
                editor.putString("o_c_id", last);
            }
            editor.apply();
        }
    }

    /** The client id the install had before the current one, or null. */
    public static String getOldClientId(Context context) {
        return context != null ? prefs(context).getString("o_c_id", null) : null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("alex_config", Context.MODE_PRIVATE);
    }
}
