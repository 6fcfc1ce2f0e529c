/*
 * Routes every typed get and put through one cache of SharedPreferences keyed by file name, so
 * each file is opened once per process until init clears the cache. Writes use apply, so a later
 * get in this process sees the new value at once while the disk write finishes in the background.
 */
package org.bridevo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static access to a value in a named preferences file: (context, file, key[, value]).
 */
public final class SharedPref {
    /**
     * Keyed by file name alone: the context of the first call for a file opens it, and the
     * contexts passed by later calls for that file go unused.
     */
    private static final Map<String, SharedPreferences> files = new ConcurrentHashMap<>();

    private SharedPref() {
    }

    /** Forgets the preference files opened so far; they are opened again on next use. */
    public static void init() {
        files.clear();
    }

    public static boolean contains(Context context, String file, String key) {
        return prefs(context, file).contains(key);
    }

    public static String getString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    private static SharedPreferences prefs(Context context, String file) {
        // Two threads that miss together both open the file; Android returns the same instance for
        // the same file name, so the second put stores the same object.
        SharedPreferences prefs = files.get(file);
        if (prefs == null) {
            prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
            files.put(file, prefs);
        }
        return prefs;
    }
}
