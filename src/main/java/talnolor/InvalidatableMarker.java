/*
 * Adds to the map marker contract a way to mark the marker invalid and to reach its Google Maps
 * marker.
 */
package talnolor;

import de.talnolor.maps.marker.MapMarker;

/**
 * Invalidatable on the map.
 *
 */
public interface InvalidatableMarker extends MapMarker {

    void markInvalid();

    com.google.android.gms.maps.model.Marker getLocation();


}
