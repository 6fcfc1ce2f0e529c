package org.zenlatec.analytics.internal;

import android.content.Context;

import org.obvabex.common.util.PackageUtils;

/**
 * Clock, mode and timing facts of the analytics service.
 */
public final class SdkUtils {
    /** An install is new during its first day. */
    private static final long NEW_INSTALL_MILLIS = 86400000L;
    private static volatile boolean debugMode = false;
    /** The app's first install time, looked up once: it cannot change while the process runs. */
    private static volatile long firstInstallTime = -1L;

    private SdkUtils() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * In debug mode the heartbeat is logged directly with the device defaults; otherwise the
     * EventLog is flushed, which sends it with the diagnostic codes counted so far.
     */
    public static boolean useDirectLog() {
        return debugMode;
    }

    /** Asked for every event as its strategy is chosen, so the install time is read only once. */
    public static boolean isNewInstall(Context context) {
        long installed = firstInstallTime;
        if (installed < 0) {
            installed = PackageUtils.getFirstInstallTime(context, context.getPackageName());
            firstInstallTime = installed;
        }
        long age = System.currentTimeMillis() - installed;
        return installed > 0 && age >= 0 && age < NEW_INSTALL_MILLIS;
    }

    /** How long a deferred upload waits for further events, in milliseconds. */
    public static long getUploadDelay() {
        return 2000L;
    }
}
