/*
 * Receives camera-move-started binder calls and forwards them to a map component. Only transaction
 * code 1 is handled: it reads one int, passes it with the listener's target to
 * GoogleMapComponent.handleCameraMoveStarted, and writes a no-exception reply, while other codes
 * return false.
 */
package talnolor;

import android.os.Parcel;

import de.talnolor.googlemap.component.GoogleMapComponent;

public abstract class CameraMoveStartedStub extends BinderBase {

    public CameraMoveStartedStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        int readInt = data.readInt();
        ParcelUtils.enforceNoDataAvail(data);
        MultiListener multiListener = (MultiListener) ((MapListenerHolder) this).listener;
        GoogleMapComponent.handleCameraMoveStarted((GoogleMapComponent) multiListener.target, readInt);
        reply.writeNoException();
        return true;
    }
}
