/*
 * Parcelable options for a tile overlay: a tile provider delegate, visibility, transparency,
 * fade-in and z-index. They can be built empty with defaults, or from values and a binder.
 * writeToParcel writes each field under a fixed numeric field id between an object header and its
 * finish call, and CREATOR is the Parcelable entry point for reading them back.
 */
package talnolor;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class TileOverlayOptions extends ParcelableBase {
    public static final Parcelable.Creator<TileOverlayOptions> CREATOR = new TileOverlayOptionsCreator();
    public boolean fadeIn;
    public TileProviderDelegate tileProvider;
    public boolean visible;
    public float transparency;
    public float zIndex;

    public TileOverlayOptions(IBinder iBinder, boolean visible, float transparency, boolean fadeIn, float zIndex) {
        TileProviderDelegate delegate;
        // Defaults: visible and fadeIn are true, zIndex is 0 and transparency keeps the float
        // default of 0. The arguments below then overwrite all of these.
        this.visible = true;
        this.fadeIn = true;
        this.zIndex = 0.0f;
        int i = TileProviderDelegateStub.DEFAULT_FLAGS;
        // A null binder leaves the overlay without a provider, and writeToParcel then writes a
        // null binder.
        if (iBinder == null) {
            delegate = null;
        } else {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            // In the same process, queryLocalInterface returns the real object, which is used
            // directly. Otherwise the binder is wrapped in a proxy that makes remote calls.
            if (queryLocalInterface instanceof TileProviderDelegate) {
                delegate = (TileProviderDelegate) queryLocalInterface;
            } else {
                delegate = new TileProviderDelegateProxy(iBinder);
            }
        }
        this.tileProvider = delegate;
        this.visible = visible;
        this.transparency = transparency;
        this.fadeIn = fadeIn;
        this.zIndex = zIndex;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned header position must be given to finishObjectHeader, which closes the
        // object once all fields are written.
        int header = JsonUtil.beginObjectHeader(20293, parcel);
        TileProviderDelegate delegate = this.tileProvider;
        // The delegate is written as its binder, so a reader can rebuild it through the binder
        // constructor above.
        JsonUtil.writeIBinder(parcel, 2, delegate == null ? null : delegate.asBinder());
        // Field ids 2 to 6 are the contract with the reader, and changing an id or its type breaks
        // reading the parcel back.
        JsonUtil.writeBoolean(parcel, 3, this.visible);
        JsonUtil.writeFloat(parcel, 4, this.transparency);
        JsonUtil.writeBoolean(parcel, 5, this.fadeIn);
        JsonUtil.writeFloat(parcel, 6, this.zIndex);
        JsonUtil.finishObjectHeader(header, parcel);
    }

    public TileOverlayOptions() {
        this.visible = true;
        this.fadeIn = true;
        this.zIndex = 0.0f;
    }
}
