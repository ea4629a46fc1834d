/*
 * Holds a Context, a LocationManager and a per-object cache record with a hasValue flag and a
 * timestamp. The static instance field is not assigned in this class.
 */
package talnolor;

import android.content.Context;
import android.location.LocationManager;

public final class LocationSource {
    public static LocationSource instance;

    public static final class CachedLocation {
        public boolean hasValue;
        public long timestamp;
    }

    public final Context context;
    public final LocationManager locationManager;
    public final CachedLocation cache = new CachedLocation();

    public LocationSource(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }
}
