package de.talnolor.ui

import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The zoomable image: a drag moves it only while zoomed. */
@RunWith(RobolectricTestRunner::class)
class ScalableImageViewTest {
    private fun drag(view: ScalableImageView) {
        val t = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160f, 130f, 0))
        view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160f, 130f, 0))
    }

    @Test
    fun dragMovesTheImageOnlyWhenZoomed() {
        val view = ScalableImageView(RuntimeEnvironment.getApplication(), null)
        drag(view)
        assertEquals(0f, view.translationX)
        view.scaleX = 2f
        view.scaleY = 2f
        drag(view)
        assertEquals(60f, view.translationX, 0.1f)
        assertEquals(30f, view.translationY, 0.1f)
    }
}
