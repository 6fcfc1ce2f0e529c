package org.obvabex.core.utils;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.info.LicenseInfo;

public final class ReportPolicy {

    private ReportPolicy() {
    }

    /**
     * Data of any type is reported only for a known channel and once the user has agreed to the
     * terms.
     */
    public static boolean isAllowed(Context context, int type, String channel) {
        return !TextUtils.isEmpty(channel) && LicenseInfo.isAgreed(context);
    }
}
