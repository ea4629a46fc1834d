package de.talnolor.googlemap.component

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * The device's position on a Google map as the app's own marker with a circle of the fix's accuracy;
 * both stay hidden until the first location fix moves them there.
 */
class GoogleMapCustomLocationMarkerHelper(map: GoogleMap) {
    val marker: Marker? = map.addMarker(MarkerOptions().position(LatLng(0.0, 0.0)).flat(true).visible(false))
    val accuracyCircle: Circle? = map.addCircle(CircleOptions().center(LatLng(0.0, 0.0)).radius(0.0).visible(false))
}
