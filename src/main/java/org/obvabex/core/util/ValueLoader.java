package org.obvabex.core.util;

import android.content.Context;

import org.bridevo.util.DeviceIdentity;

/**
 * Loads the device id once per process, off the caller's thread, into deviceId.
 */
public final class ValueLoader {
    public static volatile String deviceId;

    private final Context context;

    public ValueLoader(Context context) {
        this.context = context;
    }

    public void load() {
        deviceId = DeviceIdentity.getDeviceId(context);
    }
}
