package org.zenlatec.analytics.biz;

import android.os.Bundle;

import org.zenlatec.analytics.AnalyticsConfig;
import org.obvabex.core.net.NetworkUtils;
import org.obvabex.common.util.PackageUtils;

/**
 * Builds the common fields of custom events for a logger stub.
 */
public final class EventReporter {

    // logger stub; events are only built while it is set
    private static IFbLogger cachedStub;

    /**
     * Builds the common event fields when a logger stub is present.
     */
    public static void reportIfReady() {
        if (isFirebaseLoggerAvailable()) {
            if (cachedStub != null) {
                buildEventBundle(null);
            }
        }
    }

    /**
     * Builds the common event fields on top of the given extras when a logger stub is present.
     * 
     * @param extras
     *            extra data (or null)
     */
    public static void reportWithExtras(Bundle extras) {
        if (isFirebaseLoggerAvailable()) {
            if (cachedStub != null) {
                buildEventBundle(extras);
            }
        }
    }

    /**
     * A null extras gets a fresh Bundle. Otherwise the caller's Bundle is filled in place, and its
     * vc, cid, network_type and event_time keys are overwritten. initialize() must run first,
     * because the config comes from the registered analytics class.
     */
    private static Bundle buildEventBundle(Bundle extras) {
        AnalyticsConfig config = AlexManager.createAnalyticsInstance();
        if(extras == null){
            extras = new Bundle();
        }
        extras.putInt("vc", PackageUtils.getVersionCode(AlexManager.getContext()));
        extras.putString("cid", config.getClientID());
        extras.putInt("network_type", NetworkUtils.getNetworkType(AlexManager.getContext()));
        // Wall-clock milliseconds, taken when the fields are built.
        extras.putLong("event_time", System.currentTimeMillis());
        return extras;
    }

    // without a stub, a present FirebaseLogger class is reported as not implemented
    private static boolean isFirebaseLoggerAvailable() {
        // The reflective probe runs only while no stub is set. Any exception in the try is printed
        // and swallowed, so the result depends on cachedStub alone.
        if (cachedStub == null) {
            try {
                Class<?> clazz = Class.forName("org.firebasewrapper.analytics.FirebaseLogger");
                Object logger = clazz.newInstance();
                if (logger != null) {
                    throw new IllegalStateException("IFbLogger should be implemented. ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStub != null;
    }

}
