/*
 * Writes the card data's location text into the card's location view; null data or a missing view
 * leaves it unchanged.
 */
package talnolor

import android.view.View
import android.widget.TextView
import de.talnolor.spf.R

class LocationTextObserver(private val cardContent: View) : (NavigateCardData?) -> Unit {
    override fun invoke(value: NavigateCardData?) {
        if (value != null) {
            cardContent.findViewById<TextView?>(R.id.text_navigate_card_location)?.text = value.locationText
        }
    }
}
