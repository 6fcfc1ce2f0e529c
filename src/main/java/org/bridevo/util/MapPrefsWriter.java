package org.bridevo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class MapPrefsWriter {

    private MapPrefsWriter() {
    }

    /** Writes every entry into the named preferences file, each value as its text. */
    public static void putAll(Context context, String prefName, Map values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        for (Object entry : values.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            editor.putString(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        editor.apply();
    }
}
