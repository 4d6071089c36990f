/*
 * Tests the Binder stub of InvalidationCallback three ways. A local stub comes back unchanged from
 * asInterface. A call through a proxy over a binder that hides its local interface reaches the
 * stub with the same string array. A parcel carrying a foreign interface token is refused with a
 * SecurityException and never reaches onTablesInvalidated, so received stays null.
 */
package app.invalidation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvalidationCallbackTest {
    private String[] received;

    private final InvalidationCallback.CallbackStub stub = new InvalidationCallback.CallbackStub() {
        @Override
        public void onTablesInvalidated(String[] tables) {
            received = tables;
        }
    };

    @Test
    public void inProcessStubIsReturnedAsItself() {
        assertSame(stub, InvalidationCallback.CallbackStub.asInterface(stub));
    }

    @Test
    public void callThroughProxyReachesStub() throws Exception {
        // A binder from another process: no local interface, transactions go on to the stub.
        Binder remote = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                try {
                    // Forwarding to stub.transact sends the proxy's parcel through the stub's
                    // onTransact, as a call from another process would.
                    return stub.transact(code, data, reply, flags);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        InvalidationCallback proxy = InvalidationCallback.CallbackStub.asInterface(remote);
        proxy.onTablesInvalidated(new String[]{"users", "orders"});
        assertArrayEquals(new String[]{"users", "orders"}, received);
    }

    @Test
    public void wrongInterfaceTokenIsRejected() {
        Parcel data = Parcel.obtain();
        // The stub checks this token against its own descriptor before reading arguments, so the
        // string array is never read.
        data.writeInterfaceToken("some.other.Interface");
        data.writeStringArray(new String[]{"users"});
        Parcel reply = Parcel.obtain();
        try {
            // 1 is IBinder.FIRST_CALL_TRANSACTION, the code of the first method; the exception is
            // written into reply the way the binder layer reports it to the caller.
            stub.transact(1, data, reply, 0);
        } catch (Exception e) {
            reply.writeException(e);
        }
        // Rewinds reply so readException reads from the start and rethrows the written
        // SecurityException.
        reply.setDataPosition(0);
        assertThrows(SecurityException.class, reply::readException);
        assertNull(received);
        data.recycle();
        reply.recycle();
    }
}
