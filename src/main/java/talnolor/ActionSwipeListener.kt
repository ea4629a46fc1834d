package talnolor

import android.view.View
import de.talnolor.ui.view.OptionDescriptionView

/** A swipe over the request screen's option description resets the options. */
class ActionSwipeListener(private val actions: StateHolder) : OptionDescriptionView.OnSwipeListener {
    override fun onSwipe(view: View) = (actions as ConnectionRequestScreenActions).resetOptions()
}
