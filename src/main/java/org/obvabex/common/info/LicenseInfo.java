package org.obvabex.common.info;

import android.content.Context;

import org.obvabex.privacy.consent.ConsentProvider;

public final class LicenseInfo {

    private LicenseInfo() {
    }

    /** Whether the user agreed to the SDK's terms: the flag APUSLib.onConsentAgree stores. */
    public static boolean isAgreed(Context context) {
        return ConsentProvider.LocalPrefs.getBoolean(context, "p_k_fan_ag");
    }
}
