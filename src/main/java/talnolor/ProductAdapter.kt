package talnolor

import android.content.Context
import android.view.View
import android.widget.CheckBox
import de.talnolor.ui.view.CustomListView
import haf.ProductFilterConfigStore

/**
 * The rows of the product selection: one checkbox per product class of the "products" filter the
 * server delivered, checked while [selection] holds every bit of its mask.
 */
class ProductAdapter(val context: Context, selection: Int) : CustomListAdapter() {

    /** A product class: its bit [mask] and display [name]. */
    class Entry(val mask: Int, val name: String)

    val products: List<Entry> = (ProductFilterConfigStore.cachedFilter ?: ProductFilterConfigStore.filterConfigs)
        .firstOrNull { it.id == "products" }?.options.orEmpty()
        .filter { it.isEnabled }.map { Entry(it.getValueAsInt(), it.title) }

    private var selection = selection

    fun setSelection(selection: Int) {
        this.selection = selection
        notifyDataChanged()
    }

    override fun getItemCount() = products.size

    override fun createEmptyView(listView: CustomListView): View? = null

    override fun getItemView(listView: CustomListView, position: Int): View = CheckBox(context).apply {
        val entry = products[position]
        text = entry.name
        isChecked = selection and entry.mask == entry.mask
        // The list handles the click; the box only shows the state.
        isClickable = false
        isFocusable = false
    }
}
