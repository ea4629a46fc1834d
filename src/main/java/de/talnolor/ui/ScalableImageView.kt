/*
 * Image view that passes every touch event to a scale detector and to a gesture detector, both
 * built with listeners that receive this view.
 */
package de.talnolor.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import de.talnolor.ui.view.OnlineImageView

import talnolor.GestureHolder
import talnolor.ImageGestureListener
import talnolor.ImageScaleListener

class ScalableImageView(context: Context, attrs: AttributeSet?) : OnlineImageView(context, attrs, 0) {
    val scaleDetector = ScaleGestureDetector(context, ImageScaleListener(this))
    val gestureDetector = GestureHolder(context, ImageGestureListener(this))

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The non-short-circuit or lets both detectors see each event; the touch counts as
        // consumed if either one reports handling it.
        return scaleDetector.onTouchEvent(event) or gestureDetector.holder.detector.onTouchEvent(event)
    }
}
