package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer

/**
 * Part of the map renderer STAND-IN (de.talnolor.haconmap.view.MapView): a marker the map view draws,
 * its [bitmap] placed on [position] by the anchor fractions and turned by [rotation] around it.
 * A plain marker has no badge or info box; LiveMapMarkerView adds them.
 */
open class MapMarker(
    @JvmField val context: Context,
    @JvmField var position: GeoPoint,
    @JvmField var title: String?,
    @JvmField var bitmap: Bitmap?
) {
    @JvmField var anchorX = 0.5f
    @JvmField var anchorY = 0.5f
    @JvmField var rotation = 0f
    @JvmField val matrix = Matrix()
    @JvmField val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    open fun draw(canvas: Canvas, mapView: MapView) {
        val bitmap = bitmap ?: return
        val point = mapView.projection.toPixels(position, null)
        matrix.setTranslate(point.x - anchorX * bitmap.width, point.y - anchorY * bitmap.height)
        matrix.postRotate(rotation, point.x.toFloat(), point.y.toFloat())
        canvas.drawBitmap(bitmap, matrix, paint)
    }

    open fun setBadgeBitmap(bitmap: Bitmap?) {}

    open fun setInfoDrawer(liveMapMarkerInfoBelowDrawer: LiveMapMarkerInfoBelowDrawer?) {}
}
