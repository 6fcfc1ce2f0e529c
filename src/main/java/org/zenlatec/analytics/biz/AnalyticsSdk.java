package org.zenlatec.analytics.biz;

import android.content.Context;

import org.obvabex.privacy.consent.RegionHelper;
import org.zenlatec.analytics.internal.FeatureSwitches;

/**
 * Modes the session bundle reports.
 */
public final class AnalyticsSdk {

    private AnalyticsSdk() {
    }

    /** The SDK is strict about data for users in Europe. */
    public static boolean isStrictMode() {
        Context context = AlexManager.getContext();
        return context != null && RegionHelper.isEuropean(RegionHelper.getRegion(context));
    }

    /** Whether the host joined the experiment plan (manifest switch "alex_exp_plan", off by default). */
    public static boolean isExperimentPlan() {
        return FeatureSwitches.isOn(AlexManager.getContext(), "exp_plan", false);
    }
}
