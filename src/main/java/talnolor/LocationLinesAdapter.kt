package talnolor

import android.content.Context
import android.view.View
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ProductSignetView

/** A product row ([header]) followed by one signet per line of [products]; shown by an ExpandView. */
class LocationLinesAdapter(private val context: Context, private val header: View, private val products: List<Product>) : CustomListAdapter() {
    /** Told about the lines of a location screen. */
    interface Listener

    @JvmField var listener: Listener? = null

    override fun getItemCount(): Int = products.size + 1

    override fun getItemView(listView: CustomListView?, position: Int): View =
        if (position == 0) header else ProductSignetView(context).apply { setProduct(products[position - 1]) }

    override fun createEmptyView(listView: CustomListView?): View? = null
}

/** Texts read out by accessibility services. */
object AccessibilityTexts {
    /** The names of the lines of [productClasses] serving [location], e.g. "U1, S2". */
    @JvmStatic
    fun getLinesDescription(location: de.talnolor.data.Location, productClasses: Int): String =
        de.talnolor.utils.LocationUtils.getProductsForClass(location, productClasses, true).joinToString(", ") { it.name ?: "" }
}
