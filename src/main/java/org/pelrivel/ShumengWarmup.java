/*
 * Prepares DeviceIdentity and reads the device id, but only when PelriVel.getShumeng() returns an
 * instance.
 */
package org.pelrivel;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.bridevo.util.DeviceIdentity;

final class ShumengWarmup {

    static final long initDelayMillis = TimeUnit.SECONDS.toMillis(10);

    public ShumengWarmup() {
    }

    static void initShumengIds(Context context) {
        if (PelriVel.getShumeng() == null) {
            return;
        }

        // prepare is called before getDeviceId reads the id.
        DeviceIdentity.prepare(context);
        String deviceId = DeviceIdentity.getDeviceId(context);

        try {
            TextUtils.isEmpty(deviceId);
        } catch (Throwable ignore) {

        }
    }

}
