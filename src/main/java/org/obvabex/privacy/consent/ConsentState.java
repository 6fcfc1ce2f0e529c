package org.obvabex.privacy.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's recorded consent decisions, a status per consent id.
 */
public final class ConsentState {

    private ConsentState() {
    }

    /** Whether the user has recorded any consent decision. */
    public static boolean isDecided(Context context) {
        return !prefs(context).getAll().isEmpty();
    }

    public static void setStatus(Context context, String id, int status) {
        prefs(context).edit().putInt(id, status).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("consent_state", Context.MODE_PRIVATE);
    }
}
