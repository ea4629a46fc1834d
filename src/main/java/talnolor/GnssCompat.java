/*
 * Static wrappers that forward straight to LocationManager for the GNSS hardware model name, the
 * GNSS hardware year and whether location is enabled. All three platform methods were added in API
 * level 28, so calling them on an older platform fails.
 */
package talnolor;

import android.location.LocationManager;

import java.util.WeakHashMap;

public final class GnssCompat {
    public static final class LocationApi {
        public static String getGnssHardwareModel(LocationManager locationManager) {
            return locationManager.getGnssHardwareModelName();
        }

        public static int getGnssYearOfHardware(LocationManager locationManager) {
            return locationManager.getGnssYearOfHardware();
        }

        public static boolean isLocationEnabled(LocationManager locationManager) {
            return locationManager.isLocationEnabled();
        }
    }

    public static final int DEFAULT = 0;

    static {
        new WeakHashMap<>();
    }
}
