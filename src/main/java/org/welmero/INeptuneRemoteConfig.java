/*
 * Binder interface for reading typed configuration values, where each call carries a key and a
 * default. Proxy writes the token, the key and the default, then reads back one value of the
 * matching type. Stub.onTransact reads them in the same order, calls the implementation, and
 * writes the no-exception marker followed by the value. Codes 1, 2 and 3 select string, long and
 * double, and must match on both sides.
 */
package org.welmero;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INeptuneRemoteConfig extends IInterface {
    double getDoubleConfig(String key, double defaultValue) throws RemoteException;

    long getLongConfig(String key, long defaultValue) throws RemoteException;

    String getStringConfig(String key, String defaultValue) throws RemoteException;

    public static abstract class Stub extends Binder implements INeptuneRemoteConfig {
        /**
         * Interface token that Proxy writes and enforceInterface checks; both sides must use the
         * same string.
         */
        private static final String DESCRIPTOR = "org.welmero.INeptuneRemoteConfig";

        public static INeptuneRemoteConfig asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Returns the same-process implementation directly; any other binder is wrapped in
            // Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof INeptuneRemoteConfig)) ? new Proxy(iBinder) : (INeptuneRemoteConfig) queryLocalInterface;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in call order, key then default, mirroring the writes in
                    // Proxy.getStringConfig. Swapping the order on either side would pass the
                    // default as the key.
                    String stringConfig = getStringConfig(data.readString(), data.readString());
                    // The marker must come before the value, because Proxy calls readException
                    // before it reads the result.
                    reply.writeNoException();
                    reply.writeString(stringConfig);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    long longConfig = getLongConfig(data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(longConfig);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    double doubleConfig = getDoubleConfig(data.readString(), data.readDouble());
                    reply.writeNoException();
                    reply.writeDouble(doubleConfig);
                    return true;
                // Returns the descriptor to callers that query it; no token check is done here.
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's own handling, which returns false for codes it
                    // does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side that marshals each getter into a blocking transaction.
         */
        private static final class Proxy implements INeptuneRemoteConfig {
            private IBinder binder;

            Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.binder;
            }

            @Override // org.welmero.INeptuneRemoteConfig
            public final String getStringConfig(String key, String defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(defaultValue);
                    // Flags 0 makes this a two-way call that waits for the reply.
                    this.binder.transact(1, data, reply, 0);
                    reply.readException();
                    // This is read only after readException, so a remote failure throws instead of
                    // reading a value.
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // org.welmero.INeptuneRemoteConfig
            public final long getLongConfig(String key, long defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(key);
                    data.writeLong(defaultValue);
                    this.binder.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // org.welmero.INeptuneRemoteConfig
            public final double getDoubleConfig(String key, double defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(key);
                    data.writeDouble(defaultValue);
                    this.binder.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readDouble();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
