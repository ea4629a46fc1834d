/*
 * Groups a callback interface that receives each new Location.
 */
package talnolor;

import android.location.Location;

public interface LocationListeners {
    interface LocationListener {
        void onLocationChanged(Location gpsLocation);
    }
}
