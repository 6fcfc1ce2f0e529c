/*
 * Binder interface for sending event strings and a flush signal to an implementation that may live
 * in another process. asInterface returns the local implementation when the binder is in the same
 * process; otherwise it wraps the binder in Proxy, which writes the interface token and arguments
 * into a Parcel and sends a numbered transaction. Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the matching abstract method and writes an empty success
 * reply. The transaction numbers 1 to 4 must stay identical on both sides.
 */
package org.welmero;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface INeptune extends IInterface {
    void flush() throws RemoteException;

    void submitBatch(List<String> list) throws RemoteException;

    void submitEvent(String event) throws RemoteException;

    void submitEvents(List<String> list) throws RemoteException;

    public static abstract class Stub extends Binder implements INeptune {
        /**
         * Interface token that Proxy writes and enforceInterface checks; both sides must use the
         * same string.
         */
        private static final String DESCRIPTOR = "org.welmero.INeptune";

        public static INeptune asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object that does not implement INeptune is treated like a remote binder and
            // wrapped in Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof INeptune)) ? new Proxy(iBinder) : (INeptune) queryLocalInterface;
        }

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly and marshalling is skipped.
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
                    // Throws SecurityException when the caller's token does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    submitEvents(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    submitEvent(data.readString());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    submitBatch(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    flush();
                    reply.writeNoException();
                    return true;
                // Returns the descriptor to callers that query it; no token check is done here.
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's own handling, which covers its built-in codes
                    // and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side for a binder owned elsewhere; each call blocks until the other side replies.
         */
        private static final class Proxy implements INeptune {
            private IBinder binder;

            Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.binder;
            }

            @Override // org.welmero.INeptune
            public final void submitEvents(List<String> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStringList(list);
                    // Flags 0 makes this a two-way call that waits for the reply.
                    this.binder.transact(1, data, reply, 0);
                    // Rethrows an exception that the remote implementation reported in the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // org.welmero.INeptune
            public final void submitEvent(String event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(event);
                    this.binder.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // org.welmero.INeptune
            public final void submitBatch(List<String> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStringList(list);
                    this.binder.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // org.welmero.INeptune
            public final void flush() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // flush sends only the token, and the receiving side reads nothing more.
                    this.binder.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
