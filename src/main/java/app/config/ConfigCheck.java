package app.config;

import android.os.Bundle;
import android.text.TextUtils;

import org.obvabex.core.net.NetworkUtils;
import org.zenlatec.analytics.AnalyticsConfig;
import org.zenlatec.analytics.MetricType;
import org.zenlatec.analytics.biz.AlexManager;

/**
 * Whether the settings let an event be logged or an upload start.
 */
public final class ConfigCheck {

    private ConfigCheck() {
    }

    /**
     * Client side: an event with a module name is logged while analytics is switched on
     * (MetricType.ENABLE_ALEX, as the service reports it).
     */
    public static boolean isAllowed(int event, Bundle bundle, String moduleName) {
        return !TextUtils.isEmpty(moduleName) && AlexManager.isMetricEnabled(MetricType.ENABLE_ALEX);
    }

    /** Uploads are blocked without a config or server url, or with analytics switched off. */
    public static boolean isUploadBlocked(AnalyticsConfig config) {
        return config == null || TextUtils.isEmpty(config.getServerUrl()) || !MetricType.ENABLE_ALEX.getBoolean();
    }

    /** Timed uploads are also suspended while there is no network, so they keep their turn. */
    public static boolean isUploadSuspended(AnalyticsConfig config) {
        return isUploadBlocked(config) || !NetworkUtils.isNetworkAvailable(AlexManager.getContext());
    }
}
