package org.zenlatec.analytics.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.zenlatec.analytics.biz.AlexManager;

/**
 * Switches the host app may set as boolean meta-data in its manifest's application element,
 * named "alex_" plus the switch name (e.g. "alex_report_server_urls"). Unset switches are on,
 * except the experiment plan.
 */
public final class FeatureSwitches {

    private FeatureSwitches() {
    }

    /** Whether the session bundle carries the two server urls. */
    public static boolean reportServerUrls(Context context) {
        return isOn(context, "report_server_urls", true);
    }

    /** Whether the session bundle carries the versions of the libraries the SDK runs on. */
    public static boolean reportLibraryVersions(Context context) {
        return isOn(context, "report_library_versions", true);
    }

    /** Whether the session bundle carries the Play services and Play Store versions. */
    public static boolean reportStoreVersions(Context context) {
        return isOn(context, "report_store_versions", true);
    }

    /** Whether new installs may upload every stored event at once. */
    public static boolean allowNewInstallStrategy(Context context) {
        return isOn(context, "new_install_strategy", true);
    }

    /** Whether events shortly before midnight are uploaded at once. */
    public static boolean allowNightUpload() {
        return isOn(AlexManager.getContext(), "night_upload", true);
    }

    public static boolean isOn(Context context, String name, boolean def) {
        if (context == null) {
            return def;
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getBoolean("alex_" + name, def) : def;
        } catch (Exception e) {
            return def;
        }
    }
}
