/*
 * Shows a tariff info box for a route section. The view inflates its own layout, looks up its
 * child views lazily and passes the actual filling to TariffInfoBoxUpdate. setTariffInfoBox runs
 * that update as a coroutine in the owning view tree's lifecycle scope. If no lifecycle owner can
 * be found yet, the section is parked in pendingTariffInfoBox and replayed from
 * onAttachedToWindow.
 */
package de.talnolor.tariff

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.ui.view.CustomListView
import talnolor.RouteSection
import talnolor.TariffDetailsAdapter
import talnolor.TariffInfoBoxUpdate
import talnolor.TariffItemClickListener
import talnolor.TariffTextLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TariffInfoBoxView constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    // Held until the view has a lifecycle owner to run the update in
    private var pendingTariffInfoBox: RouteSection? = null

    init {
        orientation = VERTICAL
        // Inflating with this view as root attaches the layout's children to it, so the
        // findViewById lookups below search those children, which stack vertically.
        LayoutInflater.from(context).inflate(R.layout.haf_view_tariff_info_box, this)
    }

    /**
     * Each of these is a Lazy holder rather than a delegated property, so callers read the view
     * through .value. The lookup runs on first access, after init has inflated the layout.
     */
    val headerView = lazy { findViewById<TariffInfoBoxHeaderView>(R.id.layout_tariff_info_header) }
    val validityView = lazy { findViewById<TextView>(R.id.text_tariff_info_validity) }
    val priceView = lazy { findViewById<TextView>(R.id.text_tariff_info_price) }
    val detailsView = lazy { findViewById<TextView>(R.id.button_tariff_info_details) }
    val listView = lazy { findViewById<CustomListView>(R.id.list_tariff_info) }
    val iconView = lazy { findViewById<ImageView>(R.id.view_tariff_info_icon) }
    private val actionButton by lazy { findViewById<Button>(R.id.button_tariff_info_action) }
    val titleView = lazy { findViewById<TextView>(R.id.text_tariff_info_title) }
    val footerView = lazy { findViewById<CustomListView>(R.id.text_tariff_info_footer) }
    val tariffListView = lazy { findViewById<CustomListView>(R.id.scroll_tariff_list) }

    fun setupList(listView: CustomListView, text: String, tariffInfoBox: RouteSection) {
        val textLoader = TariffTextLoader.getInstance(listView.context)
        // The text is resolved through the shared TariffTextLoader, and the resulting entries back
        // the adapter together with the section.
        listView.setAdapter(TariffDetailsAdapter(listView.context, textLoader.load(text), tariffInfoBox))
        listView.setOnItemClickListener(TariffItemClickListener(listView.context))
        // Hide the list when it has no entries
        listView.visibility = if (listView.adapter.getItemCount() > 0) View.VISIBLE else View.GONE
    }

    public fun getButton(): Button {
        return actionButton
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The property is read into a local because a mutable property cannot be smart-cast to
        // non-null.
        val pending = pendingTariffInfoBox
        if (pending != null) {
            setTariffInfoBox(pending)
        }
        // The pending section is cleared after the replay, so a later reattach does not apply the
        // same section again.
        pendingTariffInfoBox = null
    }

    fun setTariffInfoBox(tariffInfoBox: RouteSection) {
        // This is null until the view sits in a hierarchy whose lifecycle owner has been set,
        // which is why the section may have to wait for attachment.
        val owningLifecycle = findViewTreeLifecycleOwner()
        val owningLifecycleScope = owningLifecycle?.lifecycleScope
        if (owningLifecycleScope != null) {
            // Every call starts its own coroutine, and lifecycleScope cancels it when the owner is
            // destroyed.
            owningLifecycleScope.launch { updateTariffInfoBox(tariffInfoBox) }
        } else {
            pendingTariffInfoBox = tariffInfoBox
        }
    }

    // Applies the tariff info box on the main thread
    private suspend fun updateTariffInfoBox(tariffInfoBox: RouteSection) {
        withContext(Dispatchers.Main.immediate) { TariffInfoBoxUpdate(this@TariffInfoBoxView, tariffInfoBox).update() }
    }

    companion object {
        /** Fills [list] with the box's messages of the list [key], hidden when it has none. */
        @JvmStatic
        fun bindTariffList(view: TariffInfoBoxView, list: CustomListView, key: String, tariffInfoBox: RouteSection) =
            view.setupList(list, key, tariffInfoBox)
    }
}
