package org.welmero.config;

import android.content.Context;

import data.module.ModulePrefs;

/**
 * Neptune's stored config: the "neptune" file (activation values), "neptuneplus_pref" (schedule
 * and referrer state) and the module index.
 */
public final class ConfigStore {

    private ConfigStore() {
    }

    /**
     * Opens the files, which starts loading them in the background, so the scheduled tasks' first
     * reads do not wait for the disk.
     */
    public static void init(Context context) {
        context.getSharedPreferences("neptune", Context.MODE_PRIVATE);
        context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE);
        ModulePrefs.getPrefs(context);
    }
}
