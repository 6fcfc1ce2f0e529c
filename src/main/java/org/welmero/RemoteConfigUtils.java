/*
 * Reads a long setting from the remote config service, and returns 10 when no service is available
 * or the call fails.
 */
package org.welmero;

import android.os.RemoteException;

import remote.config.RemoteConfigManager;

public final class RemoteConfigUtils {
    public static long getRemoteConfigLong(String key) {
        try {
            INeptuneRemoteConfig remoteConfig = RemoteConfigManager.getRemoteConfig();
            // Example: when getRemoteConfig returns null, the result is 10. The default sent to
            // the service is also 10.
            long value = 10;
            if (remoteConfig != null) {
                value = remoteConfig.getLongConfig(key, 10L);
            }
            return value;
        } catch (RemoteException e) {
            return 10L;
        }
    }
}
