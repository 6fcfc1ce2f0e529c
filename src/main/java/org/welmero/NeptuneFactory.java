/*
 * Creates objects by class name through their no-argument constructor, returning null on any
 * failure, and starts a device-ID client with identifiers read from DeviceIdentity.
 */
package org.welmero;

import android.content.Context;

import java.lang.reflect.Constructor;

import org.bridevo.util.DeviceIdentity;
import org.shumeng.ShumeiClient;

public final class NeptuneFactory {
    public static <T> T instantiate(String className) {
        try {
            // getDeclaredConstructor together with setAccessible also reaches private
            // constructors. Because the cast is unchecked, a wrong type shows up as
            // ClassCastException at the caller.
            Constructor<?> declaredConstructor = Class.forName(className).getDeclaredConstructor(new Class[0]);
            declaredConstructor.setAccessible(true);
            return (T) declaredConstructor.newInstance(new Object[0]);
        } catch (Exception e) {
            return null;
        }
    }

    public static void initialize(Context context) {
        String deviceId = DeviceIdentity.getDeviceId(context);
        ShumeiClient.init(context, DeviceIdentity.getIdentifier(context), deviceId);
    }
}
