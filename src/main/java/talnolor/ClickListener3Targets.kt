package talnolor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.request.options.ui.OptionUiGroup

/**
 * A screen that lists tariff info box groups; a tapped box (ClickListener3 kind 0) goes to
 * [listener]'s host feature (FeatureDependencies): the box's action, or its tariff list.
 */
open class IconFragment : BaseFragment() {
    /** The host feature's dependencies; without them a tap does nothing. */
    var listener: Any? = null

    /** A row of a group of info boxes. */
    inner class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val outer: IconFragment get() = this@IconFragment
    }
}

/**
 * A screen of journey options built from option groups (ClickListener3 kinds 1 and 2): a text
 * entered for a group goes to [optionListener], a tapped group to an [OnOptionActionListener],
 * after which the screen shows the group's tooltip.
 */
interface JourneyOptionsScreen {
    /** Told of texts entered for an option: the option's url and the text. */
    fun interface OptionTextListener {
        fun onOptionTextChanged(url: String?, value: String?)
    }

    /** Told of a tapped option group. */
    fun interface OnOptionActionListener {
        fun onGroupAction(group: OptionUiGroup)
    }

    val optionListener: OptionTextListener?

    fun showTooltip(group: OptionUiGroup)
}
