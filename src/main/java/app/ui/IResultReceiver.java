/*
 * Binder interface for sending a result code and an optional Bundle across processes. Stub is the
 * receiving side. Its onTransact checks the interface token, reads the code and Bundle, and posts
 * them to the outer receiver's Handler. Proxy only wraps a remote IBinder, and Default has no
 * binder.
 */
package app.ui;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@RestrictTo
public interface IResultReceiver extends IInterface {
    /**
     * Replacing each '$' with '.' yields the dotted descriptor that both the caller and this Stub
     * must use for the token check to pass.
     */
    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    class ParcelHelper {
    }

    abstract class Stub extends Binder implements IResultReceiver {
        public static final int TRANSACTION_send;

        static {
            TRANSACTION_send = 0;
        }

        public Stub() {
            // Registering under DESCRIPTOR lets a same-process queryLocalInterface return this
            // object directly instead of a proxy.
            attachInterface(this, IResultReceiver.DESCRIPTOR);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data,
                Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION are not checked, and a token mismatch throws
            // SecurityException.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case IBinder.FIRST_CALL_TRANSACTION:
                    // Wire order is an int result code, then an int flag where nonzero means a
                    // Bundle follows and zero means the bundle is null.
                    int resultCode = data.readInt();
                    Bundle bundle = null;
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    // The cast expects every Stub to be a MyResultReceiver; any other subclass
                    // would throw ClassCastException on this code.
                    ResultReceiver.MyResultReceiver buildTypedProxy = (ResultReceiver.MyResultReceiver) this;
                    Handler handler = buildTypedProxy.this$0.handler;
                    // With no Handler nothing is posted, yet the transaction still returns true.
                    if (handler != null) {
                      handler.post(buildTypedProxy.this$0.new MyRunnable(resultCode, bundle));
                    }
                    return true;
            }

            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IResultReceiver {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }
        }
    }

    class Default implements IResultReceiver {
        @Override
        public final IBinder asBinder() {
            // Returns null because Default is not backed by any binder.
            return null;
        }
    }
}
