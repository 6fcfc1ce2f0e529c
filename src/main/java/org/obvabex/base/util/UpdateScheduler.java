package org.obvabex.base.util;

import android.content.Context;

import org.obvabex.common.info.LicenseInfo;

public final class UpdateScheduler {

    private UpdateScheduler() {
    }

    /** Config and referrer updates are due only once the user has agreed to the terms. */
    public static boolean isUpdateDue(Context context) {
        return LicenseInfo.isAgreed(context);
    }
}
