/*
 * Puts the map component's markers, shapes, tile layers, camera and click listeners onto a MapView
 * that HaconMapFragment creates. Each change goes through onMap, which defers it with
 * runWhenMapIsLoaded until attach has stored the view and called onMapLoaded. The listeners are
 * also kept in fields, so attach can hand them to a view created later. Live map vehicles also get
 * a LiveMapMarkerView, kept per marker so that removeMarker can take it off again.
 */
package de.talnolor.haconmap.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.LocationParams
import de.talnolor.maps.MapCircle
import de.talnolor.maps.MapShape
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.marker.MapMarker
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer
import talnolor.LiveMapMarkerView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import talnolor.CircleOverlay

/**
 * The map component on the app's own map view. What is set before the view exists is applied
 * once the fragment has created it.
 */
class HaconMapComponent : MapComponent() {
    /**
     * The fragment gets this component before its view exists, so onCreateView can attach the view
     * it creates.
     */
    private val fragment = HaconMapFragment().also { it.component = this }

    /** The map view, once the fragment has created it. */
    var mapView: MapView? = null
        private set

    private var markerClickListener: ((MapMarker) -> Unit)? = null
    private var mapClickListener: ((GeoPoint) -> Unit)? = null
    private var shapeClickListener: ((MapShape) -> Unit)? = null

    override fun getMapFragment(): Fragment = fragment

    /**
     * mapView is set before onMapLoaded is called, because the deferred onMap actions read it with
     * !!.
     */
    internal fun attach(view: MapView) {
        mapView = view
        view.onMarkerClickListener = markerClickListener
        view.onMapClickListener = mapClickListener
        view.onShapeClickListener = shapeClickListener
        onMapLoaded()
    }

    private fun onMap(action: (MapView) -> Unit) = runWhenMapIsLoaded(Runnable { action(mapView!!) })

    /**
     * The marker is returned at once, but it reaches the view only once the map has loaded.
     */
    override fun addMarker(params: LocationParams): MapMarker =
        PlacedMarker(params).also { marker -> onMap { it.markers += marker; addLiveMarkerView(it, marker); it.invalidate() } }

    override fun removeMarker(marker: MapMarker) = onMap {
        it.markers -= marker
        // Only live markers have an entry here; for any other marker this removes nothing.
        liveMarkerViews.remove(marker)?.let { view -> it.markerViews -= view }
        it.invalidate()
    }

    private val liveMarkerViews = HashMap<MapMarker, LiveMapMarkerView>()

    /**
     * A live map vehicle is drawn as a LiveMapMarkerView (its icon, or a dot) with the box of its line
     * and delay below it (LiveMapMarkerInfoBelowDrawer, flags 1 line | 2 delay).
     */
    private fun addLiveMarkerView(view: MapView, marker: MapMarker) {
        val journey = marker.getJourneyParams() ?: return
        val context = view.context
        // The size is at least 1 pixel, because Bitmap.createBitmap rejects a size of 0.
        val size = context.resources.getDimensionPixelSize(de.talnolor.android.map.R.dimen.haf_map_marker_livemap_diameter).coerceAtLeast(1)
        // This draws the fallback dot. For a size of 24, the circle sits at (12, 12) with radius
        // 12 and fills the bitmap.
        val icon = journey.customMarker ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {
            Canvas(it).drawCircle(size / 2f, size / 2f, size / 2f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY })
        }
        // A journey without a geo point gets no view and no entry.
        val liveView = LiveMapMarkerView(context, journey.location.geoPoint ?: return, journey.location.name, icon, null)
        liveView.setInfoDrawer(LiveMapMarkerInfoBelowDrawer.getInstance(marker, 3, context, null))
        liveMarkerViews[marker] = liveView
        view.markerViews += liveView
    }

    override fun addShape(shape: MapShape) = onMap {
        it.shapes += shape
        // Circles also get a CircleOverlay, because the view draws circles through overlays; other
        // shapes are only kept in the list.
        if (shape is MapCircle) it.overlays += CircleOverlay(shape)
        it.invalidate()
    }

    override fun removeShape(shape: MapShape) = onMap {
        it.shapes -= shape
        // Compares by identity, so only the overlay built for this exact shape is removed.
        it.overlays.removeAll { o -> o is CircleOverlay && o.circle === shape }
        it.invalidate()
    }

    override fun addLayer(provider: TileUrlProvider) = onMap { it.addTileLayer(provider) }

    override fun removeLayer(provider: TileUrlProvider) = onMap { it.removeTileLayer(provider) }

    override fun moveCamera(center: GeoPoint, zoom: Float) = onMap { it.setCamera(center, zoom) }

    /**
     * The listener is stored for a view still to come and also set on the current one; null clears
     * it.
     */
    override fun setOnMarkerClickListener(listener: ((MapMarker) -> Unit)?) {
        markerClickListener = listener
        mapView?.onMarkerClickListener = listener
    }

    override fun setOnMapClickListener(listener: ((GeoPoint) -> Unit)?) {
        mapClickListener = listener
        mapView?.onMapClickListener = listener
    }

    override fun setOnShapeClickListener(listener: ((MapShape) -> Unit)?) {
        shapeClickListener = listener
        mapView?.onShapeClickListener = listener
    }

    companion object {
        /** Draws [component]'s map view again. */
        @JvmStatic
        fun refreshMapView(component: HaconMapComponent) {
            component.mapView?.invalidate()
        }
    }
}

/** A marker placed on the app's map view, for [params]. */
private class PlacedMarker(override val params: LocationParams) : MapMarker {
    /**
     * setZIndex changes only this copy, not params.zIndex.
     */
    private var z = params.zIndex

    override val zIndex: Float
        get() = z

    override fun setZIndex(zIndex: Float) {
        z = zIndex
    }
}

/** Shows the map view of its component. */
class HaconMapFragment : Fragment() {
    internal var component: HaconMapComponent? = null

    /**
     * Each view created here is attached anew and replaces mapView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MapView(inflater.context).also { component?.attach(it) }
}
