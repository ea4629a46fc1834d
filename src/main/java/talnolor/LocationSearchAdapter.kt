package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.utils.GeoUtils
import de.talnolor.utils.StringUtils

/** The locations a search found, in the order the server gave them. */
class LocationList : ArrayList<Location>()

/**
 * The rows of a location search: the special entries ([specialItems]: current position, nearby ...) first,
 * then the found [locations], each with its distance from [referenceLocation] when that is known. What the
 * search shows ([options]) and the [query] decide the special entries (see the change dispatcher, kind 19).
 */
class LocationSearchAdapter(val context: Context, val options: LocationSearchConfiguration) : BaseAdapter() {
    var locations = LocationList()
    val specialItems = ArrayList<LocationItem>()
    var query: String? = null
    @JvmField
    var referenceLocation: GeoPoint? = null
    /** Told about taps on the rows. */
    var listener: Any? = null

    /** A tap on a row of this adapter. */
    inner class ItemClick {
        val adapter: LocationSearchAdapter
            get() = this@LocationSearchAdapter
    }

    override fun getCount() = specialItems.size + locations.size

    override fun getItem(position: Int): Any =
        if (position < specialItems.size) specialItems[position] else locations[position - specialItems.size]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = (convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView
        when (val item = getItem(position)) {
            is LocationItem -> {
                row.text = item.name
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
                row.compoundDrawablePadding = (8 * context.resources.displayMetrics.density).toInt()
            }
            is Location -> {
                val from = referenceLocation
                val to = item.geoPoint
                val distance = if (from == null || to == null) null else StringUtils.getFormattedDistance(context, GeoUtils.distance(from, to))
                row.text = if (distance == null) item.name else "${item.name}  $distance"
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
        return row
    }
}
