/*
 * Location header model for history entries: products appear only when
 * HISTORY_LOCATION_SHOW_PRODUCTS is on, the location type is 1 and its product list is non-empty.
 * Both history checks return the constructor flag.
 */
package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.data.Location

class HistoryLocationItem(location: Location, context: Context, private val fromHistory: Boolean) :
    LocationHeaderViewModel(context, location) {

    override fun shouldShowProducts(): Boolean {
        return MainConfig.instance.getBoolean(
            "HISTORY_LOCATION_SHOW_PRODUCTS",
            false
        ) && location.type == 1 && !location.products.isNullOrEmpty()
    }

    override fun isFromHistory() = fromHistory

    override fun isHistoryLocation() = fromHistory

    /**
     * The exact inverse of shouldShowProducts, so it is also true when the config flag hides
     * products.
     */
    override fun hasNoProducts() = !shouldShowProducts()
}
