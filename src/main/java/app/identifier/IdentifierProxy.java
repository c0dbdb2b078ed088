/*
 * Wraps a binder so a caller can make one synchronous transaction that sends the caller's identity
 * strings and reads a single string back. MsaOaidProvider gets an instance through
 * ServiceConnector after a bind and calls transactString with its package name, signature hash, ID
 * type and transaction code. Any failure comes back as an empty string rather than an exception.
 */
package app.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

public class IdentifierProxy implements IInterface {
    private IBinder remote;
    private String descriptor;

    private IdentifierProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /**
     * A null binder gives null. When the binder is local and registered under this descriptor,
     * that object is returned instead of a new wrapper.
     */
    static IdentifierProxy wrap(IBinder remote, String descriptor) {
        if (remote == null) {
            return null;
        }
        IInterface localInterface = remote.queryLocalInterface(descriptor);
        return localInterface instanceof IdentifierProxy ? (IdentifierProxy) localInterface : new IdentifierProxy(remote, descriptor);
    }

    /**
     * Returns the reply string, or an empty string on any failure, including a remote exception.
     */
    public String transactString(String packageName, String signature, String idType, int code) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(this.descriptor);
            // Empty arguments are left out rather than written as placeholders, so the strings
            // that follow move up one slot in the parcel the remote side reads.
            if (!TextUtils.isEmpty(packageName)) {
                data.writeString(packageName);
            }
            if (!TextUtils.isEmpty(signature)) {
                data.writeString(signature);
            }
            if (!TextUtils.isEmpty(idType)) {
                data.writeString(idType);
            }
            // Flags 0 makes this a two-way call that blocks until the reply parcel is filled.
            this.remote.transact(code, data, reply, 0);
            // Rethrows an exception written by the remote side; the catch below turns it into an
            // empty string.
            reply.readException();
            return reply.readString();
        } catch (Throwable t) {
            return "";
        } finally {
            // Both parcels go back to the pool whether the call succeeded or not.
            try {
                data.recycle();
                reply.recycle();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
