package org.welmero.stats;

import android.os.Bundle;

/**
 * Builds the bundles of Neptune's install and activation statistics.
 */
public final class EventBuilder {

    private EventBuilder() {
    }

    /** An install upgrade: from lastVersion to versionCode, with the channel and installer. */
    public static Bundle buildUpgradeEvent(String action, String channel, String installer, long lastVersion,
                                           int versionCode, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        bundle.putString("channel_s", channel);
        bundle.putString("installer_s", installer);
        bundle.putLong("last_version_l", lastVersion);
        bundle.putLong("version_l", versionCode);
        bundle.putString("package_s", packageName);
        return bundle;
    }

    /** The result of an activation of the given type: its code and duration, and retry figures. */
    public static Bundle buildResultEvent(String type, int code, long duration, int retryCount, boolean fromCache,
                                          int statusCode) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "result");
        bundle.putString("type_s", type);
        bundle.putLong("result_code_l", code);
        bundle.putLong("duration_l", duration);
        bundle.putLong("retry_count_l", retryCount);
        bundle.putString("from_cache_s", String.valueOf(fromCache));
        bundle.putLong("status_code_l", statusCode);
        return bundle;
    }
}
