package de.talnolor.maps.flyout

import de.talnolor.slidinguppanel.SlidingUpPanelLayout

/**
 * A flyout over the map in its sliding [panel]. A tap on its header (DispatchingClickListener kind 5) slides it
 * up or collapses it; a state asked for while the panel cannot take it yet waits in [pendingState].
 */
open class Flyout(val panel: SlidingUpPanelLayout) {
    /** A state the panel takes once it can. */
    enum class PendingState { EXPANDED, COLLAPSED }

    var pendingState: PendingState? = null

    /** Slides the panel down to its header. */
    fun collapse() {
        pendingState = null
        panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
    }

    /** Hides the panel (its close button); [animate] is the panel's to honour, the stand-in panel moves at once. */
    fun close(animate: Boolean) {
        pendingState = null
        panel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN)
    }
}
