/*
 * Lays out the options text with a trailing reset button and turns horizontal flings into a swipe
 * callback. The view itself keeps only the swipe listener and the enabled flag. Touches reach one
 * GestureDetector from both the intercept and the touch handler, so a fling starting over the
 * button is caught too. While swiping is off, the detector gets no events and touches behave as in
 * a plain LinearLayout.
 */
package de.talnolor.ui.view

import android.content.Context
import android.content.res.Resources
import android.text.Html
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.utils.ConnectionOptionDescriptionProvider

/**
 * The line under a request that names the options differing from the defaults, with a reset
 * button; a horizontal swipe over it (where enabled) reaches the swipe listener.
 */
class OptionDescriptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** A horizontal swipe over the description. */
    fun interface OnSwipeListener {
        fun onSwipe(view: View)
    }

    private val text = TextView(context)
    private val resetButton = ImageButton(context)
    private var swipeListener: OnSwipeListener? = null
    private var swipeEnabled = false
    private val swipeDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event only while enabled lets the detector receive the rest of the
        // gesture; without it no fling is reported.
        override fun onDown(e: MotionEvent) = swipeEnabled
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Only a fling more horizontal than vertical counts: 80 px across and 30 px down
            // reports a swipe, while 30 across and 80 down does not.
            if (e1 == null || Math.abs(e2.x - e1.x) <= Math.abs(e2.y - e1.y)) return false
            swipeListener?.onSwipe(this@OptionDescriptionView)
            return true
        }
    })

    init {
        orientation = HORIZONTAL
        addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        resetButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        resetButton.contentDescription = context.getString(de.talnolor.spf.R.string.haf_descr_options_reset)
        addView(resetButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setDescription(description: CharSequence?) {
        text.text = description
    }

    fun setDescriptionText(description: CharSequence?) = setDescription(description)

    fun setResetClickListener(listener: OnClickListener?) = resetButton.setOnClickListener(listener)

    fun setResetButtonVisibility(visibility: Int) {
        resetButton.visibility = visibility
    }

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        swipeListener = listener
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    /**
     * The down event is never intercepted, so taps still reach the reset button; the gesture is
     * taken only when a later event completes a horizontal fling.
     */
    override fun onInterceptTouchEvent(event: MotionEvent) = swipeEnabled && swipeDetector.onTouchEvent(event) && event.actionMasked != MotionEvent.ACTION_DOWN

    override fun onTouchEvent(event: MotionEvent) = swipeEnabled && swipeDetector.onTouchEvent(event) || super.onTouchEvent(event)

    companion object {
        /** The provider's description (it may hold HTML), or null when no option differs. */
        @JvmStatic
        fun getOptionDescriptionText(provider: ConnectionOptionDescriptionProvider, resources: Resources): CharSequence? =
            provider.optionsDescription.takeIf { it.isNotEmpty() }?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) }
    }
}
