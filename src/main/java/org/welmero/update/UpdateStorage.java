package org.welmero.update;

import android.content.Context;

import org.bridevo.util.SharedPref;

/**
 * Records of downloaded app packages, by package name, in "neptune_update": flags ("&lt;package&gt;_flags",
 * -1 when there is no record) and the downloaded version code ("&lt;package&gt;_vc").
 */
public final class UpdateStorage {
    private static final String FILE = "neptune_update";

    private UpdateStorage() {
    }

    public static int getFlags(Context context, String packageName) {
        return SharedPref.getInt(context, FILE, packageName + "_flags", -1);
    }

    public static int getVersionCode(Context context, String packageName) {
        return SharedPref.getInt(context, FILE, packageName + "_vc", 0);
    }

    public static void save(Context context, String packageName, int flags, int versionCode) {
        SharedPref.putInt(context, FILE, packageName + "_flags", flags);
        SharedPref.putInt(context, FILE, packageName + "_vc", versionCode);
    }

    public static void remove(Context context, String packageName) {
        SharedPref.remove(context, FILE, packageName + "_flags");
        SharedPref.remove(context, FILE, packageName + "_vc");
    }
}
