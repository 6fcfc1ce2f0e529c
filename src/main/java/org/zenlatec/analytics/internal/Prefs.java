/*
 * Static getters and putters over one cached SharedPreferences, all routed through getPreferences.
 * Each put builds its own editor and applies it, so several puts in a row are separate commits.
 */
package org.zenlatec.analytics.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import org.zenlatec.analytics.biz.AlexManager;

/**
 * The analytics service's preferences (file "alex_prefs"), by key. Writes are applied
 * asynchronously but read back at once.
 */
public final class Prefs {
    /**
     * Volatile so a thread that finds it set also sees the opened preferences; it stays null until
     * getPreferences first runs.
     */
    private static volatile SharedPreferences preferences;

    private Prefs() {
    }

    /** Opened on first use with AlexManager's context, so AlexManager.install must have run. */
    public static SharedPreferences getPreferences() {
        // AlexManager.getContext() must be non-null here, or the call throws a
        // NullPointerException.
        if (preferences == null) {
            preferences = AlexManager.getContext().getSharedPreferences("alex_prefs", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static SharedPreferences.Editor edit() {
        return getPreferences().edit();
    }

    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    /**
     * Missing keys read as 0, so a stored 0 and an absent key look the same; use contains to tell
     * them apart.
     */
    public static int getInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public static String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public static void putString(String key, String value) {
        edit().putString(key, value).apply();
    }

    public static Set<String> getStringSet(String key, Set<String> def) {
        return getPreferences().getStringSet(key, def);
    }
}
