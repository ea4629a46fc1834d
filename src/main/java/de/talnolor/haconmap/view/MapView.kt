package de.talnolor.haconmap.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import de.talnolor.data.GeoPoint
import de.talnolor.maps.MapShape
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.marker.MapMarker
import talnolor.MapOverlay

/**
 * STAND-IN for the app's own map renderer (de.talnolor.haconmap.view.MapView), which is not part of
 * this code. It draws nothing but a plain background; it keeps what the app sets on it (camera,
 * markers, lines and circles, tile layers, the marker click listener), so the app's map logic runs
 * and what it put on the map can be looked at. Circles it draws through their overlays (CircleOverlay),
 * placed by its [projection].
 */
class MapView(context: Context) : View(context) {
    val markers = mutableListOf<MapMarker>()
    val shapes = mutableListOf<MapShape>()
    val tileLayers = mutableListOf<TileUrlProvider>()
    var center: GeoPoint? = null
        private set
    var zoom = 0f
        private set
    var onMarkerClickListener: ((MapMarker) -> Unit)? = null

    /** What is drawn over the background, by z index. */
    val overlays = mutableListOf<MapOverlay>()
    @JvmField val projection = Projection(this)
    @JvmField val mapState = MapState()

    /** The renderer's drawn markers (live map vehicles as LiveMapMarkerView), over the overlays. */
    val markerViews = mutableListOf<talnolor.MapMarker>()

    /** The zoom level as a whole number; [rounded] rounds, else it is cut. */
    fun getZoomLevel(rounded: Boolean): Int = if (rounded) Math.round(zoom) else zoom.toInt()

    fun setCamera(center: GeoPoint, zoom: Float) {
        this.center = center
        this.zoom = zoom
        invalidate()
    }

    /** A tap on [marker], as the renderer reports it. */
    fun tapMarker(marker: MapMarker) {
        onMarkerClickListener?.invoke(marker)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8))
        if (center != null) for (overlay in overlays.sortedBy { it.zIndex }) overlay.draw(canvas, this)
        if (center != null) for (marker in markerViews) marker.draw(canvas, this)
    }
}
