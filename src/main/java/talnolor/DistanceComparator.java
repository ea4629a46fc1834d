/*
 * Comparator that orders Location objects by their GeoUtils distance to a fixed reference point
 * given at construction. A location without a geo point gets a null distance.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.utils.GeoUtils;

import java.util.Comparator;

public final class DistanceComparator<T> implements Comparator {
    public final GeoPoint point;

    @Override
    public final int compare(Object obj, Object other) {
        GeoPoint geoPoint;
        Integer firstDistance;
        // The raw Comparator takes Objects, and this cast throws ClassCastException for anything
        // that is not a Location.
        Location location = (Location) obj;
        Location otherLocation = (Location) other;
        GeoPoint firstPoint = location.getGeoPoint();
        Integer secondDistance = null;
        if (firstPoint != null) {
            geoPoint = this.point;
            firstDistance = Integer.valueOf(GeoUtils.distance(firstPoint, geoPoint));
        } else {
            firstDistance = null;
        }
        GeoPoint secondPoint = otherLocation.getGeoPoint();
        if (secondPoint != null) {
            secondDistance = Integer.valueOf(GeoUtils.distance(secondPoint, this.point));
        }
        // Kotlin's compareValues places null before any value. So a location with no point,
        // compared with one 500 away, sorts first, and two locations without points compare as
        // equal.
        return kotlin.comparisons.ComparisonsKt.compareValues(firstDistance, secondDistance);
    }

    public DistanceComparator(GeoPoint geoPoint) {
        this.point = geoPoint;
    }
}
