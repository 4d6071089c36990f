/*
 * Defines a one-method Binder interface that passes a string array of table names across processes
 * through onTablesInvalidated. CallbackStub is the receiving side: it unpacks transaction code 1
 * and hands the array to the abstract method. asInterface returns the stub itself when the binder
 * is local, or a CallbackProxy that sends the call as a one-way transaction.
 */
package app.invalidation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InvalidationCallback extends android.os.IInterface {

    abstract class CallbackStub extends Binder implements InvalidationCallback {
        /**
         * Both sides must use the same descriptor: the proxy writes it as the interface token, the
         * stub checks it, and asInterface uses it for the local lookup.
         */
        private static final String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationCallback";

        public CallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static InvalidationCallback asInterface(IBinder remote) {
            if (remote == null) {
                return null;
            }
            // A binder in the same process returns the stub itself, so calls skip parceling; a
            // remote binder returns null and gets wrapped in a proxy.
            IInterface localInterface = remote.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof InvalidationCallback)) {
                return new CallbackProxy(remote);
            }
            return (InvalidationCallback) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For user transaction codes, enforceInterface reads the token and throws
            // SecurityException if it does not match the descriptor.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                onTablesInvalidated(data.createStringArray());
                return true;
            }
        }

        private static class CallbackProxy implements InvalidationCallback {
            private IBinder binder;

            CallbackProxy(IBinder remote) {
                this.binder = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void onTablesInvalidated(String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(CallbackStub.DESCRIPTOR);
                    data.writeStringArray(tables);
                    // one-way call
                    this.binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
    void onTablesInvalidated(String[] tables) throws RemoteException;
}
