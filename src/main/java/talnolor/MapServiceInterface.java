/*
 * Binder interface for a map service that adds overlays with a callback and sets listeners and
 * padding; clearing the map and reading the location are deprecated.
 */
package talnolor;

import android.location.Location;
import android.os.IInterface;

public interface MapServiceInterface extends IInterface {

    void addOverlay(OverlayInfo info, MapServiceCallback mapService);

    @Deprecated
    void clearMap();

    @Deprecated
    Location getLocation();

    void setInfoListener(InfoListener listener);

    void setMarkerListener(MarkerListener listener);

    void setPadding(PaddingSpec padding);
}
