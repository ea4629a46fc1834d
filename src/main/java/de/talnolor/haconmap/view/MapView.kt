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
import talnolor.OfflineTileLayer
import talnolor.OverlayList
import talnolor.TileCache
import talnolor.TileGrid
import talnolor.TileLoadHandler
import talnolor.TileOverlay
import talnolor.UrlTileLayer

/**
 * STAND-IN for the app's own map renderer (de.talnolor.haconmap.view.MapView), which is not part of
 * this code. It draws nothing but a plain background; it keeps what the app sets on it (camera,
 * markers, lines, circles and geometries, tile layers, the marker, map and shape click listeners), so the app's map logic runs
 * and what it put on the map can be looked at. Circles it draws through their overlays (CircleOverlay),
 * placed by its [projection]. Each tile layer set on it is drawn under them by the renderer's
 * TileOverlay (its tiles loaded by the stand-in's UrlTileLayer into one TileCache).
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
    var onMapClickListener: ((GeoPoint) -> Unit)? = null
    var onShapeClickListener: ((MapShape) -> Unit)? = null

    /** What is drawn over the tiles (MapOverlays), by z index. */
    val overlays = OverlayList(null)
    @JvmField val projection = Projection(this)
    @JvmField val viewport = Viewport(this)
    /** The tiles in view; null until asked for after the camera or size changed. */
    @JvmField val tileGrid = TileGrid(this)
    private val tileCache = TileCache()
    private val tileLoadHandler = TileLoadHandler(this)
    /** The tile layers as drawn, by [tileLayers]. */
    val tileOverlays = mutableListOf<TileOverlay>()
    @JvmField val mapState = MapState()

    /** The renderer's drawn markers (live map vehicles as LiveMapMarkerView), over the overlays. */
    val markerViews = mutableListOf<talnolor.MapMarker>()

    /** The zoom level as a whole number; [rounded] rounds, else it is cut. */
    fun getZoomLevel(rounded: Boolean): Int = if (rounded) Math.round(zoom) else zoom.toInt()

    fun setCamera(center: GeoPoint, zoom: Float) {
        this.center = center
        this.zoom = zoom
        tileGrid.tiles = null
        overlays.invalidateOverlays(this)
    }

    /** Shows the tiles of [provider] (all zoom levels) above the layers added before, by its z index. */
    fun addTileLayer(provider: TileUrlProvider) {
        tileLayers += provider
        val layer = UrlTileLayer(context, OfflineTileLayer(context, provider, 0, MAX_ZOOM), this, tileLoadHandler, tileCache)
        val overlay = TileOverlay(layer, projection)
        tileOverlays += overlay
        if (isAttachedToWindow) overlay.start()
        invalidate()
    }

    fun removeTileLayer(provider: TileUrlProvider) {
        tileLayers.removeAll { it.getID() == provider.getID() }
        tileOverlays.filter { (it.tileProvider.tileRequester as OfflineTileLayer).tileUrlProvider.getID() == provider.getID() }.forEach {
            it.stop()
            tileOverlays -= it
        }
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tileOverlays.forEach { it.start() }
    }

    override fun onDetachedFromWindow() {
        tileOverlays.forEach { it.pause() }
        overlays.destroyOverlays(this)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        tileGrid.tiles = null
    }

    /** A tap on [marker], as the renderer reports it. */
    fun tapMarker(marker: MapMarker) {
        onMarkerClickListener?.invoke(marker)
    }

    /** A tap on [shape] (a geo feature's geometry ...), as the renderer reports it. */
    fun tapShape(shape: MapShape) {
        onShapeClickListener?.invoke(shape)
    }

    /** A tap on the map at [point] (on no marker), as the renderer reports it. */
    fun tapMap(point: GeoPoint) {
        onMapClickListener?.invoke(point)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8))
        if (center != null && tileOverlays.isNotEmpty()) {
            projection.update()
            canvas.save()
            canvas.translate(width / 2f - projection.pivotX, height / 2f - projection.pivotY)
            for (overlay in tileOverlays.sortedBy { it.zIndex }) overlay.draw(canvas, this)
            canvas.restore()
        }
        if (center != null) for (overlay in overlays.filterIsInstance<MapOverlay>().sortedBy { it.zIndex }) overlay.draw(canvas, this)
        if (center != null) for (marker in markerViews) marker.draw(canvas, this)
    }

    /** The map's size in pixels by zoom level, in tiles of [tileSize] pixels. */
    class Viewport(private val view: MapView) {
        @JvmField val tileSize = 256

        fun getMapSize(zoomLevel: Int): Int = tileSize shl zoomLevel

        fun getZoomLevel(): Int = view.getZoomLevel(true)
    }

    companion object {
        /** The highest zoom level tiles are asked for. */
        const val MAX_ZOOM = 21
    }
}
