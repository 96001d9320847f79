/*
 * A Binder endpoint that receives result transactions from another process and passes the result
 * code and an optional Bundle to a ResultReceiver. It answers interface queries with DESCRIPTOR,
 * and any other code goes to Binder's default handling.
 */
package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.os.ResultReceiver;

public final class ResultReceiverStub extends Binder implements ActivityLifecycleTracker {
    public static final int NO_FLAGS = 0;
    public final ResultReceiver resultReceiver;

    public ResultReceiverStub(ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
        attachInterface(this, DESCRIPTOR);
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        String str = DESCRIPTOR;
        // Codes 1 to 16777215 are the user call range, so the caller's interface token must match
        // DESCRIPTOR.
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface(str);
        }
        // 1598968902 is Binder's INTERFACE_TRANSACTION, which is answered by writing the
        // descriptor.
        if (i == 1598968902) {
            parcel2.writeString(str);
            return true;
        } else if (i == 1) {
            int readInt = parcel.readInt();
            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            // Reads the result code, then a flag, and reads a Bundle only when the flag is
            // non-zero; otherwise it passes null.
            this.resultReceiver.l(readInt, parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null);
            return true;
        } else {
            return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
