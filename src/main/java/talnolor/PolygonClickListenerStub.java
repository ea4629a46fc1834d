/*
 * Receives polygon-click binder calls for transaction code 1 and passes the clicked object to a
 * listener, wrapped in a PolylineHandle. Other codes return false without touching the reply.
 */
package talnolor;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class PolygonClickListenerStub extends BinderBase {

    public PolygonClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnPolygonClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        IBinder readStrongBinder = data.readStrongBinder();
        PolygonDelegate delegate;
        // A null binder gives a null delegate; an object in the same process is used as is,
        // otherwise calls go through a proxy around the binder.
        if (readStrongBinder == null) {
            delegate = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolygonDelegate");
            if (queryLocalInterface instanceof PolygonDelegate) {
                delegate = (PolygonDelegate) queryLocalInterface;
            } else {
                delegate = new PolygonDelegateProxy(readStrongBinder);
            }
        }
        ParcelUtils.enforceNoDataAvail(data);
        PolylineClickListener clickListener = (PolylineClickListener) this;
        clickListener.listener.onPolylineClick(new PolylineHandle(delegate));
        reply.writeNoException();
        return true;
    }
}
