package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.spf.R

/**
 * A list of settings: groups of items, shown one after the other; a titled group starts with
 * its title.
 */
open class SettingsAdapter<T : SettingsAdapter.Item> : RecyclerView.Adapter<SettingsAdapter.Holder>() {
    private var root = Group()
    private var rows: List<Item> = emptyList()

    /** One row; [bind] fills the row view of [layout]. */
    interface Item {
        val layout: Int get() = R.layout.haf_view_settings_text
        fun bind(view: View) {}
    }

    /** Items in order; groups can be nested. */
    open class Group : Item {
        val items = mutableListOf<Item>()

        fun add(item: Item) {
            items.add(item)
        }

        open fun flatten(): List<Item> = items.flatMap { if (it is Group) it.flatten() else listOf(it) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setItems(items: Group) {
        root = items
        refresh()
    }

    /** Shows the items again after a group changed. */
    fun refresh() {
        rows = root.flatten()
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = rows[position].layout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = rows[position].bind(holder.itemView)
}

/** Shows a row of [title] and [text] (no second line when null). */
fun bindSettingsText(view: View, title: String, text: String?) {
    view.findViewById<TextView>(R.id.settings_item_title).text = title
    view.findViewById<TextView>(R.id.settings_item_text).apply {
        this.text = text
        visibility = if (text == null) View.GONE else View.VISIBLE
    }
}

/** A group under a heading. */
class TitledGroup(val title: String) : SettingsAdapter.Group() {
    override fun flatten(): List<SettingsAdapter.Item> = listOf(object : SettingsAdapter.Item {
        override val layout get() = R.layout.haf_view_settings_header
        override fun bind(view: View) {
            (view as TextView).text = title
        }
    }) + super.flatten()
}

/**
 * A switch for an on/off value of the "DEBUG" storage ("1" on): [read] gives the key it shows,
 * [write] the key it stores to.
 */
class PreferenceSwitchItem(val title: String, private val read: Factory.KeyBinding, private val write: Factory.ContextBinding) : SettingsAdapter.Item {
    override val layout get() = R.layout.haf_view_settings_switch

    override fun bind(view: View) {
        val switch = view as SwitchMaterial
        switch.text = title
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = DebugPreferences.isPrefEnabled(read.key)
        switch.setOnCheckedChangeListener { _, on -> write.set(on) }
    }

    object Factory {
        class KeyBinding(val key: String)

        class ContextBinding(val context: Context, val key: String) {
            fun set(on: Boolean) {
                HciUtils.getStorage("DEBUG").put(key, if (on) "1" else "0")
            }
        }
    }
}
