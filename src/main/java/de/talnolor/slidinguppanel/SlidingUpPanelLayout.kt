package de.talnolor.slidinguppanel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The panel a map flyout slides up in: its [slideState] and how far it is slid up ([slideOffset], 0 collapsed to
 * 1 expanded; anchored at [anchorPoint]). While [isTouchEnabled] is false taps do not move it.
 */
class SlidingUpPanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    enum class PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    var slideState = PanelState.COLLAPSED
        private set
    var slideOffset = 0f
        private set
    var anchorPoint = 0.5f
    var isTouchEnabled = true

    /** Moves the panel to [state]; the offset follows (DRAGGING keeps it). */
    fun setPanelState(state: PanelState) {
        slideState = state
        slideOffset = when (state) {
            PanelState.EXPANDED -> 1f
            PanelState.ANCHORED -> anchorPoint
            PanelState.COLLAPSED, PanelState.HIDDEN -> 0f
            PanelState.DRAGGING -> slideOffset
        }
        visibility = if (state == PanelState.HIDDEN) GONE else VISIBLE
    }

    /** The user drags the panel to [offset] (0..1). */
    fun dragTo(offset: Float) {
        slideOffset = offset.coerceIn(0f, 1f)
        slideState = PanelState.DRAGGING
    }
}
