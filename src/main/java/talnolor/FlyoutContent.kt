package talnolor

import android.view.View

/**
 * Content a flyout shows when expanded: its view, told when the flyout is shown and hidden.
 */
interface FlyoutContent {
    /** The content's view, null while it has none. */
    val view: View? get() = null

    fun onShow()

    fun onHide()
}
