/*
 * Reads a package's version code, last update time and first install time from the PackageManager.
 * Each value comes from one lookup, which turns any failure into null and then into 0.
 */
package org.obvabex.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Package facts from the PackageManager. A failed lookup gives 0.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info != null ? info.versionCode : 0;
    }

    public static long getLastUpdateTime(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null ? info.lastUpdateTime : 0L;
    }

    public static long getFirstInstallTime(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null ? info.firstInstallTime : 0L;
    }

    /**
     * Flags 0 requests no extra sections. Any exception, including NameNotFoundException for a
     * package that is not installed, becomes null.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
