package org.obvabex.core.util;

import android.content.Context;

public final class ContextHelper {

    private ContextHelper() {
    }

    /** The application context behind context, or context itself when it has none. */
    public static Context resolve(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
