package org.obvabex.common.util;

import android.content.Context;

public final class AppInfo {

    private AppInfo() {
    }

    /**
     * Identifies this installation of the app: its first install time, stable until the app is
     * removed.
     */
    public static String getIdentifier(Context context) {
        return String.valueOf(PackageUtils.getFirstInstallTime(context, context.getPackageName()));
    }
}
