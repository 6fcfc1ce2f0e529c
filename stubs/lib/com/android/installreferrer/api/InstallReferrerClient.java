/*
 * Stand-in for the Play Install Referrer library (not served by any registry) and for the Play
 * Store's referrer service behind it, which is not on this machine. The host part hands the
 * service its referrer with setServiceReferrer; a connection then answers OK with it, or
 * SERVICE_UNAVAILABLE while none was handed over.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

public abstract class InstallReferrerClient {
    public static final int OK = 0;
    public static final int SERVICE_UNAVAILABLE = 1;

    private static volatile Bundle serviceReferrer;

    /** The Play Store side: the referrer it holds for this install, or null for none. */
    public static void setServiceReferrer(String referrer, long clickSeconds, long installBeginSeconds) {
        if (referrer == null) {
            serviceReferrer = null;
            return;
        }
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        serviceReferrer = details;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    public abstract void endConnection();

    public static final class Builder {
        public InstallReferrerClient build() {
            return new ServiceClient();
        }
    }

    private static final class ServiceClient extends InstallReferrerClient {
        private Bundle connected;

        @Override
        public void startConnection(InstallReferrerStateListener listener) {
            connected = serviceReferrer;
            listener.onInstallReferrerSetupFinished(connected != null ? OK : SERVICE_UNAVAILABLE);
        }

        @Override
        public ReferrerDetails getInstallReferrer() throws RemoteException {
            if (connected == null) {
                throw new RemoteException("not connected");
            }
            return new ReferrerDetails(connected);
        }

        @Override
        public void endConnection() {
            connected = null;
        }
    }
}
