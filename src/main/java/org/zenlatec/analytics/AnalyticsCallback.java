package org.zenlatec.analytics;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback from the analytics service to a registered listener. The status bundle is an
 * in-out argument: what the listener adds travels back to the service.
 */
public interface AnalyticsCallback extends IInterface {

    void onCollectStatus(Bundle bundle) throws RemoteException;

    int TRANSACTION_onCollectStatus = IBinder.FIRST_CALL_TRANSACTION;

    /**
     * Listener side. In the service's own process asInterface hands back the stub itself, so calls
     * stay direct and the bundle is changed in place.
     */
    abstract class CallbackStub extends Binder implements AnalyticsCallback {
        static final String DESCRIPTOR = "org.zenlatec.analytics.AnalyticsCallback";

        public CallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AnalyticsCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface instanceof AnalyticsCallback) {
                return (AnalyticsCallback) iface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onCollectStatus) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            onCollectStatus(bundle);
            reply.writeNoException();
            writeBundle(reply, bundle);
            return true;
        }

        /** A nullable bundle: an int flag (0 = null), then the bundle. */
        static void writeBundle(Parcel parcel, Bundle bundle) {
            parcel.writeInt(bundle != null ? 1 : 0);
            if (bundle != null) {
                bundle.writeToParcel(parcel, 0);
            }
        }

        private static final class Proxy implements AnalyticsCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCollectStatus(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_onCollectStatus, data, reply, 0);
                    reply.readException();
                    // The listener's entries are read back into the caller's bundle.
                    if (reply.readInt() != 0 && bundle != null) {
                        bundle.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
