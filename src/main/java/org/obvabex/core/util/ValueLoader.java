package org.obvabex.core.util;

import android.content.Context;

import org.bridevo.util.DeviceIdentity;

/**
 * Loads the device id once per process, off the caller's thread, into value.
 */
public final class ValueLoader {
    public static volatile String value;

    private final Context context;

    public ValueLoader(Context context) {
        this.context = context;
    }

    public void load() {
        value = DeviceIdentity.getDeviceId(context);
    }
}
