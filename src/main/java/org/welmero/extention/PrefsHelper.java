/*
 * Static readers and writers for the "neptuneplus_pref" file, the same file that InstallMigrator
 * opens directly. NeptuneScheduler uses getLong and putLong for its daily cleanup timestamp.
 */
package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Set;

/**
 * Static helpers for the "neptuneplus_pref" preferences.
 */
public final class PrefsHelper {

    public static long getLong(Context context, String name, long defaultValue) {
        return context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE).getLong(name, defaultValue);
    }

    public static String getString(Context context, String name, String defaultValue) {
        return context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE).getString(name, defaultValue);
    }


    public static void putBundle(Context context, Bundle prefsBundle) {
        Set<String> keys = prefsBundle.keySet();
        // An empty bundle writes nothing.
        if (keys.size() != 0) {
            SharedPreferences.Editor editor = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE).edit();
            boolean allWritable = true;
            for (String key : keys) {
                Object value = prefsBundle.get(key);
                // Only String, Long and Integer values are accepted. Any other type, or a null
                // value, cancels the whole write: for example, a bundle with one boolean leaves
                // the file unchanged.
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, ((Long) value).longValue());
                } else if (value instanceof Integer) {
                    editor.putInt(key, ((Integer) value).intValue());
                } else {
                    allWritable = false;
                }
            }
            if (allWritable) {
                // commit writes synchronously, unlike putLong, which uses apply.
                editor.commit();
            }
        }
    }

    public static void putLong(Context context, String name, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE).edit();
        editor.putLong(name, value);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
