package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.spf.R

/**
 * The mobility map's shortcuts: one toggle per quick selection group marked as shortcut (buttons
 * made by the map's quick selection observer); a toggle switches its group on or off.
 */
class MobilityMapShortcutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    lateinit var mapViewModel: MapViewModel

    /** Switches the button's group (its tag) and hands the changed selection to the map (it saves it). */
    val checkedChangeListener = CompoundButton.OnCheckedChangeListener { button, checked ->
        val group = button.tag as QuickSelectionGroup? ?: return@OnCheckedChangeListener
        group.enabled = checked
        updateContentDescription(button, group.talkbackKey ?: group.nameKey, checked)
        mapViewModel.quickSelection.value = mapViewModel.quickSelection.value
    }

    /** The button's description: the group's name (string resource [key]) and whether it is on. */
    fun updateContentDescription(button: View, key: String?, enabled: Boolean) {
        val id = if (key != null) resources.getIdentifier(key, "string", context.applicationInfo.packageName) else 0
        val name = if (id != 0) context.getString(id) else ""
        button.contentDescription = context.getString(
            if (enabled) R.string.haf_descr_shortcut_on else R.string.haf_descr_shortcut_off, name)
    }

    /** Tells a screen reader the toggle's new state. */
    class ShortcutClickListener : OnClickListener {
        override fun onClick(v: View) {
            v.announceForAccessibility(v.contentDescription)
        }
    }
}
