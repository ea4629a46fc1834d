package de.talnolor.tariff

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import de.talnolor.ui.view.CustomListView
import talnolor.RouteSection
import talnolor.TariffDetailsAdapter
import talnolor.TariffItemClickListener
import talnolor.TariffTextLoader

/**
 * The head of a tariff info box: the box's messages of one message list, hidden when there are
 * none. Their texts start the box's spoken description.
 */
class TariffInfoBoxHeaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val list = CustomListView(context).also { addView(it) }

    /** The spoken description so far; the box appends its own texts. */
    var descriptionBuilder = StringBuilder()
        private set

    fun setTariffInfoBox(tariffInfoBox: RouteSection, key: String) {
        val adapter = TariffDetailsAdapter(context, TariffTextLoader.getInstance(context).getTexts(key), tariffInfoBox)
        list.setAdapter(adapter)
        list.setOnItemClickListener(TariffItemClickListener(context))
        descriptionBuilder = StringBuilder(adapter.items.joinToString(" ") { it.head ?: it.text ?: "" })
        visibility = if (adapter.itemCount > 0) View.VISIBLE else View.GONE
    }
}
