package org.zenlatec.analytics.biz;

import android.content.Context;

import org.zenlatec.analytics.AnalyticsConfig;

/**
 * The channel analytics reports: the one the host's config names.
 */
public final class ChannelUtil {

    private ChannelUtil() {
    }

    /** Needs AlexManager.initialize to have set the config class; null when it cannot be made. */
    public static String getChannel(Context context) {
        AnalyticsConfig config = AlexManager.createAnalyticsInstance();
        return config != null ? config.getChannel() : null;
    }
}
