/*
 * Client-side binder proxy for the remote ITileOverlayDelegate. Each call packs its arguments into
 * a parcel from obtainData and sends it under a fixed transaction code; calls with a result read
 * it from the reply and recycle the reply afterwards.
 */
package talnolor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class TileOverlayDelegateProxy extends BaseBinderProxy implements Listener {
    public TileOverlayDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
    }

    @Override 
    public final boolean isSameDelegate(Listener other) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeInterface(data, other);
        Parcel reply = transactWithReply(8, data);
        // A non-zero int in the reply means it is the same delegate. The value is read before the
        // reply is recycled, because a recycled parcel must not be read.
        boolean z = reply.readInt() != 0;
        reply.recycle();
        return z;
    }

    @Override 
    public final void clearTileCache() throws RemoteException {
        transactAndRecycle(1, obtainData());
    }

    @Override 
    public final int getZIndex() throws RemoteException {
        // The reply carries the z-index as a single int.
        Parcel reply = transactWithReply(9, obtainData());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override 
    public final void remove() throws RemoteException {
        transactAndRecycle(2, obtainData());
    }
}
