/*
 * Turns swiping on the option view on only for true; null and false both disable it.
 */
package talnolor

import de.talnolor.ui.view.OptionDescriptionView

class SwipeToggleCallback(private val optionView: OptionDescriptionView) : (Boolean?) -> Unit {
    override fun invoke(enabled: Boolean?) {
        optionView.setSwipeEnabled(enabled == true)
    }
}
