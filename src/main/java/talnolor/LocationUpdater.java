/*
 * Runnable that sets a new reference point on a LocationSearchAdapter and then refreshes the
 * adapter.
 */
package talnolor;

import de.talnolor.data.GeoPoint;

public final class LocationUpdater implements Runnable {
    public final LocationSearchAdapter adapter;
    public final GeoPoint point;

    public LocationUpdater(LocationSearchAdapter locationSearchAdapter, GeoPoint geoPoint) {
        this.adapter = locationSearchAdapter;
        this.point = geoPoint;
    }

    @Override
    public final void run() {
        this.adapter.referenceLocation = this.point;
        // The point is stored first, so rows rebound by this notification read the new reference
        // location.
        this.adapter.notifyDataSetChanged();
    }
}
