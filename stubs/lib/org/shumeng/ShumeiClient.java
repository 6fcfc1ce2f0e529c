/*
 * Stand-in for the Shumei device-id service client, which no registry serves. init keeps the ids
 * it is given; getDeviceId answers an id derived from them, or the caller's fallback before init.
 */
package org.shumeng;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class ShumeiClient {
    private static volatile String identifier;
    private static volatile String deviceId;

    public static void init(Context context, String identifier, String deviceId) {
        ShumeiClient.identifier = identifier;
        ShumeiClient.deviceId = deviceId;
    }

    public static String getDeviceId(Context context, String fallbackId) {
        if (TextUtils.isEmpty(identifier) && TextUtils.isEmpty(deviceId)) {
            return fallbackId;
        }
        String seed = identifier + "|" + deviceId;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
