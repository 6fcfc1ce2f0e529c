/*
 * Passes SDK setup, intents, enable state, logging and a callback straight to PrefsUtil, and
 * exposes tag strings decoded once at class load. The static block chooses currentTag and
 * currentAltTag from RunMode.mode.
 */
package org.galtalin.config;

import android.content.Context;
import android.content.Intent;

import core.prefs.PrefsUtil;

import org.obvabex.common.util.StringCodec;

public final class SdkFacade {

    /**
     * Each forwarder hands over the application context, which lives as long as the process,
     * instead of a possibly short-lived caller context.
     */
    public static void initSdk(Context context) {
        PrefsUtil.initSdk(context.getApplicationContext());
    }

    public static void dispatchIntent(Context context, Intent intent) {
        PrefsUtil.dispatchIntent(context.getApplicationContext(), intent);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefsUtil.setEnabled(context.getApplicationContext(), enabled);
    }

    public static void registerCallback(EventCallback callback) {
        PrefsUtil.registerCallback(callback);
    }

    public static void setLogEnabled(boolean enabled) {
        PrefsUtil.setLogEnabled(enabled);
    }

    public static final String unknownTag = StringCodec.decode(new byte[] {
    });

    private static final String primaryTag = StringCodec.decode(new byte[] {
    });

    private static final String secondaryTag = StringCodec.decode(new byte[] {
    });

    public static final byte[] emptyBytes = new byte[] {
    };

    public static String currentTag;
    public static String currentAltTag;
    static {
        // primaryTag and secondaryTag are declared above this block, so they are initialised
        // before it reads them; the Integer mode is unboxed for the comparison.
        if (RunMode.mode == 1) {
            currentTag = StringCodec.decode(new byte[] {
            });
            currentAltTag = secondaryTag;
        } else if (RunMode.mode == 2) {
            currentTag = StringCodec.decode(new byte[] {
            });
            currentAltTag = primaryTag;
        } else {
            currentTag = StringCodec.decode(new byte[] {
            });
            currentAltTag = primaryTag;
        }
    }

}
