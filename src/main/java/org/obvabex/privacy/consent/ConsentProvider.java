/*
 * Writes consent flags to a content provider under one fixed authority and keeps a local boolean
 * store for consent. isAvailable asks the PackageManager whether any installed app serves that
 * authority. setFlag inserts a flag with value 1 at the uri that getUri builds.
 */
package org.obvabex.privacy.consent;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The consent content provider of the consent app, when that app is installed, and the local
 * preferences that carry consent without it.
 */
public final class ConsentProvider {
    private static final String AUTHORITY = "org.obvabex.privacy.consent.provider";

    private ConsentProvider() {
    }

    /**
     * The context is not used, so every caller gets the same authority.
     */
    public static String getAuthority(Context context) {
        return AUTHORITY;
    }

    public static boolean isAvailable(Context context) {
        try {
            return context.getPackageManager().resolveContentProvider(getAuthority(context), 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The provider's uri for an operation, e.g. "insert" or "delete". */
    public static String getUri(Context context, String operation) {
        return "content://" + getAuthority(context) + "/" + operation;
    }

    public static void setFlag(Context context, String flag) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        values.put("value", 1);
        try {
            // An insert into a provider that is absent or that refuses the write throws. The
            // exception is dropped, so the flag is not set and the caller is not told.
            context.getContentResolver().insert(Uri.parse(getUri(context, "flag")), values);
        } catch (Exception ignore) {
        }
    }

    public static final class LocalPrefs {
        private LocalPrefs() {
        }

        public static void putBoolean(Context context, String key, boolean value) {
            prefs(context).edit().putBoolean(key, value).apply();
        }

        public static boolean getBoolean(Context context, String key) {
            // An unset key reads false, so a flag stays off until a put records true.
            return prefs(context).getBoolean(key, false);
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("consent_prefs", Context.MODE_PRIVATE);
        }
    }
}
