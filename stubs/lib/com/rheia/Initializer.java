/*
 * Stand-in for the outside com.rheia library, which no registry serves. Only init(Context) is
 * called: it keeps the application context, as the library's own start would.
 */
package com.rheia;

import android.content.Context;

public final class Initializer {
    private static volatile Context context;

    public static void init(Context context) {
        Initializer.context = context.getApplicationContext();
    }
}
