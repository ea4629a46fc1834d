package talnolor

import android.graphics.Canvas
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.MapCircle

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): something the map view draws
 * over its background, after the overlays with a lower [zIndex].
 */
abstract class MapOverlay : Overlay() {
    open var zIndex: Float = 0f

    abstract fun draw(canvas: Canvas, mapView: MapView)
}

/** A circle on the map (location, radius in metres, stroke) as CircleOverlay draws it. */
typealias CircleDefinition = MapCircle
