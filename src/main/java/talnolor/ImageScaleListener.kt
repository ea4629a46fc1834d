package talnolor

import android.view.ScaleGestureDetector
import android.view.View

/**
 * Zooms the image view with a pinch, between its own size and four times that.
 */
class ImageScaleListener(private val view: View) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val scale = (view.scaleX * detector.scaleFactor).coerceIn(1f, 4f)
        view.scaleX = scale
        view.scaleY = scale
        return true
    }
}
