/*
 * Draws a stroked circle on a map. The paint is set up once at construction from the
 * CircleDefinition, and each draw projects the circle's location and radius into pixels.
 */
package talnolor

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Point
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.ShapeStyle

class CircleOverlay(val circle: CircleDefinition) : MapOverlay() {
    val point = Point()
    val paint = Paint()
    override fun draw(canvas: Canvas, mapView: MapView) {
        val circlePos = mapView.projection.toPixels(circle.location, point)

        // The radius is a map distance converted on every draw, so the on-screen size follows the
        // current projection.
        val radiusInPixels = mapView.projection.distanceToPixels(circle.radius)
        canvas.drawCircle(circlePos.x.toFloat(), circlePos.y.toFloat(), radiusInPixels, paint)
    }

    init {
        paint.strokeWidth = circle.strokeWidth.toFloat()
        paint.color = circle.color
        paint.style = Paint.Style.STROKE

        // Solid styles fall into the empty else and keep no path effect, so the line is unbroken.
        when (circle.shapeStyle) {
            ShapeStyle.DOTTED_STROKED -> {
                // Intervals of 10 give 10 px on and 10 px off.
                paint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            }

            ShapeStyle.DASHED_STROKED -> {
                // A 20 px dash then a 20 px gap, starting with a dash at phase 0.
                paint.pathEffect = DashPathEffect(floatArrayOf(20f, 20f), 0f)
            }

            else -> {
            }
        }

        zIndex = circle.zIndex

    }
}
