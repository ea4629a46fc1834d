package de.talnolor.reviews.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import talnolor.Tracker

/**
 * The in-app review prompt, inline in the planner or in a dialog. Its owner shows it only when
 * [reviewStore] says the user used the app enough and the layout did not declare it gone.
 */
class SmartReviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** The prompt's states; in the feedback states the user left the prompt for a feedback form. */
    enum class State { START_FEEDBACKTOOL, START_FEEDBACK }

    /** Sets the prompt's visibility (View.VISIBLE, View.GONE) anew. */
    fun interface VisibilityListener {
        fun updateVisibility(visibility: Int)
    }

    fun interface StateChangedListener {
        fun onStateChanged(state: State)
    }

    /** The usage counts that decide whether to ask. */
    val reviewStore: Tracker = Tracker.getInstance(context)

    /** The visibility the layout gave the view, before its owner changed it. */
    val requestedVisibility: Int = visibility

    private var stateChangedListener: StateChangedListener? = null

    fun setStateChangedListener(listener: StateChangedListener?) {
        stateChangedListener = listener
    }
}
