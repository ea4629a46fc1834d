package talnolor

import android.content.Context
import de.talnolor.data.Location

/**
 * Class representing a single item in a list of locations
 * which is ready to be displayed
 */
class LocationListItem(
    location: Location,
    context: Context,
    private val selectable: Boolean
) : LocationHeaderViewModel(context, location) {

    // The products are only displayed if they are not hidden by configuration and a type 1 location has any
    private val showProducts: Boolean = !AppConfig.current.getBoolean("STATION_LIST_HIDE_PRODUCTS", false)
                                        && location.type == 1
                                        && location.getProducts().isNotEmpty()

    // Only enabled if the item is selectable
    override fun isEnabled(): Boolean = selectable && super.isEnabled()

    // Whether to show the products
    override fun isProductsVisible(): Boolean = showProducts

    // Whether the location or its coordinates are missing
    override fun isLocationMissing(): Boolean = rawLocation == null || requireLocation().getGeoPoint() == null

    // Whether the products are hidden
    override fun isProductsHidden(): Boolean = !showProducts

}
