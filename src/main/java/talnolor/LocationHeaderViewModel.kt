package talnolor

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.asSmart

/**
 * What a location row shows of [rawLocation]: its title, icon, products and state. Subclasses
 * (history, search lists, station headers, actions) change what differs for them.
 */
open class LocationHeaderViewModel(val context: Context, val rawLocation: Location?) {
    val location: Location @JvmName("locationValue") get() = requireLocation()

    fun location(): Location = requireLocation()

    /** The navigation flags the location's info screen opens with. */
    open fun infoMode(): Int = 7

    fun getLocation(): Location = requireLocation()

    fun requireLocation(): Location = rawLocation!!

    open fun getLabel(): LiveData<CharSequence> = EventLiveData(rawLocation?.asSmart()?.title ?: "")

    open fun getIcon(): LiveData<Drawable?> = EventLiveData(null)

    open fun getLeftIcon(): LiveData<Drawable> = EventLiveData(null)

    open val typeface: Typeface = Typeface.DEFAULT

    open fun getTitleTypeface(): Typeface = typeface

    open val isClickable = true
    open val isExpandable = false
    open val isHighlighted = false

    open fun isEnabled(): Boolean = rawLocation != null

    open fun hasLocation(): Boolean = rawLocation != null

    open fun isLocationMissing(): Boolean = rawLocation == null

    open fun shouldShowProducts(): Boolean = false

    open fun isProductsVisible(): Boolean = shouldShowProducts()

    open fun isProductsHidden(): Boolean = !isProductsVisible()

    open fun hasNoProducts(): Boolean = isProductsHidden()

    open fun isFromHistory(): Boolean = false

    /** The location is a favourite of the location history. */
    open fun isFavorite(): Boolean = rawLocation != null &&
        History.getLocationHistory().getItems().any { it.isFavorite && it.data.location == rawLocation }

    open fun isHistoryLocation(): Boolean = isFromHistory()

    open fun getDetailAccessory(): Any? = null

    open fun getMinLinesUnfolded(): Int = 2

    open fun isDetailsExpanded(): Boolean = false

    /** The device position the distance is measured from; null: not known (no distance shown). */
    var currentPosition: GeoPoint? = null

    /** Metres from [currentPosition] to the location; null without either point. */
    fun getDistance(): Int? {
        val from = currentPosition ?: return null
        val to = rawLocation?.geoPoint ?: return null
        return de.talnolor.utils.GeoUtils.distance(from, to)
    }
}
