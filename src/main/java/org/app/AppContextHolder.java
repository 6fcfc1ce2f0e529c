package org.app;

import android.content.Context;

/**
 * Holds the application context that APUSLib.init assigns, for code that has no context of its
 * own.
 */
public final class AppContextHolder {
    public static Context context;

    private AppContextHolder() {
    }
}
