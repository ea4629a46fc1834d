/*
 * Binder stub that receives info-window click transactions. It wraps the incoming marker binder in
 * a MarkerHandle and forwards the click to the listener registered for that marker. It assumes the
 * concrete instance is an InfoWindowClickRelay whose handler is a MarkerRegistry.
 */
package talnolor;

import android.os.Parcel;

public abstract class InfoWindowClickListenerStub extends BinderBase {
    public InfoWindowClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    public final boolean handleTransaction(int i, Parcel parcel, Parcel parcel2) {
        // Only transaction code 1 is handled; every other code returns false.
        if (i != 1) {
            return false;
        }
        MarkerBinder marker = MarkerBinderStub.asInterface(parcel.readStrongBinder());
        ParcelChecks.checkEnd(parcel);
        MapEvents.InfoWindowClickHandler handler = ((InfoWindowClickRelay) this).handler;
        MarkerHandle markerHandle = new MarkerHandle(marker);
        MarkerRegistry.Entry entry = (MarkerRegistry.Entry) ((MarkerRegistry) handler).entries.get(markerHandle);
        // A click on a marker with no registry entry or no listener is ignored, but the reply
        // still reports no exception.
        if (entry != null && entry.infoWindowClickListener != null) {
            entry.infoWindowClickListener.onInfoWindowClick(markerHandle);
        }
        parcel2.writeNoException();
        return true;
    }
}
