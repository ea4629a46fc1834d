/*
 * Hosts a list of products whose selection is kept as one integer bitmask, where each product owns
 * the bits of its mask. `setProdAdapter` wires the list to the adapter and installs the click
 * listener. Each click toggles that product's bits, pushes the new mask to the adapter and
 * `selectionChangedListener`, and may send a tracking event and show a tooltip. `setProdAdapter`
 * must run before `setSelectedProducts` or any click, because both use the `lateinit` adapter.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import de.talnolor.android.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.TalnolorTextUtils
import talnolor.ProductAdapter
import talnolor.SelectionChangedListener
import talnolor.TooltipClickHandler

/**
 * View für das Produktfilter-Widget
 */
open class ProductSelectionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    lateinit var adapter: ProductAdapter
    var selectionChangedListener: SelectionChangedListener? = null
    var viewSelectedListener: ViewSelectedListener? = null
    var enableCustomTracking = false

    /**
     * Bitmask of selected products. It starts at 0, meaning none, and is kept in step with the
     * adapter through `setSelection`.
     */
    private var selectedProducts = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_product_selection, this, true)
    }

    fun setSelectedProducts(products: Int) {
        selectedProducts = products
        adapter.setSelection(products)
    }

    fun setProdAdapter(prodAdapter: ProductAdapter) {
        this.adapter = prodAdapter
        findViewById<CustomListView>(de.talnolor.spf.R.id.list_products).apply {
            setAdapter(prodAdapter)
            setOnItemClickListener(ProductItemClickListener())
        }
    }

    inner class ProductItemClickListener : CustomListView.OnItemClickListener {
        override fun onItemClick(position: Int, clickedView: View, listView: CustomListView) {
            val productFlag = adapter.products[position].mask
            // A product counts as enabled only if all of its mask bits are set. With mask 0b0110
            // and selection 0b0100, it counts as disabled.
            val productEnabled = (selectedProducts and productFlag) == productFlag
            if (enableCustomTracking) {
                val productName = adapter.products[position].name
                // The state names the value after the toggle, so a product that was disabled
                // reports "on".
                val state = if (!productEnabled) "on" else "off"
                if (productName == context.getString(de.talnolor.spf.R.string.haf_prodname_train)) {
                    Webbug.trackEvent("option-train", Webbug.Parameter("state", state))
                } else if (productName == context.getString(de.talnolor.spf.R.string.haf_prodname_tram)) {
                    Webbug.trackEvent("option-tram", Webbug.Parameter("state", state))
                } else if (productName == context.getString(de.talnolor.spf.R.string.haf_prodname_bus)) {
                    Webbug.trackEvent("option-bus", Webbug.Parameter("state", state))
                }
            }
            // Clears or sets the whole mask. For example, 0b0101 with mask 0b0100 becomes 0b0001,
            // and 0b0001 becomes 0b0101 again.
            if (productEnabled) {
                selectedProducts = selectedProducts and productFlag.inv()
            } else {
                selectedProducts = selectedProducts or productFlag
            }
            adapter.setSelection(selectedProducts)
            selectionChangedListener?.onSelectionChanged(selectedProducts)
            // The listener is cast to `TooltipClickHandler`. The first tooltip whose `targetTag`
            // equals the clicked view's tag is shown, and the inline `forEach` return then ends
            // `onItemClick`. An unresolved key shows an empty string.
            viewSelectedListener?.let { _viewSelectedListener ->
                (_viewSelectedListener as TooltipClickHandler).run {
                    uiDefinition.tooltips?.forEach { option ->
                        if (option.targetTag != null && (clickedView.tag == option.targetTag)) {
                            tooltipBuilder.show(TalnolorTextUtils.getResourceStringByName(
                                optionUiBuilder.context, option.key, -1) ?: "")
                            return
                        }
                    }
                }
            }
        }
    }

    interface ViewSelectedListener
}
