package org.welmero;

/**
 * Switches for debugging the SDK.
 */
public final class DebugFlags {
    /** Logs each request and answer. */
    public static boolean DEBUG = false;

    private DebugFlags() {
    }
}
