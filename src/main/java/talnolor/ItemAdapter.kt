package talnolor

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.spf.R

/** The candidate's location. */
val SmartLocationCandidate.location: Location get() = data.location

/**
 * The places of the kids app dial (a [de.talnolor.ui.view.CircularLayout]): one view per quick-access location,
 * at most [maxItemCount]. Each view carries its location for a drop of the avatar (tag `tag_drag_and_drop`)
 * and tells [itemSelectionListener] when tapped.
 */
open class ItemAdapter(val maxItemCount: Int, private val context: Context?) : BaseAdapter() {
    /** Told of the dial's places picked. */
    interface ItemSelectionListener {
        /** A place of the dial tapped. */
        fun onSelected(smartLocationCandidate: SmartLocationCandidate?) {}

        fun onDismissed() {}

        /** A place of the editable dial tapped. */
        fun onLocationSelected(loc: SmartLocationCandidate?) {}

        /** The editable dial's free slot tapped. */
        fun onAddLocationClicked() {}
    }

    var itemSelectionListener: ItemSelectionListener? = null

    /** Told of a tap on the dial (the click dispatcher, kind 9). */
    var listener: ItemActions.Listener? = null

    /** The slots of the dial, filled or not. */
    val fixedItemCount: Int get() = maxItemCount

    /** The places shown, in dial order. */
    var dataSet: List<SmartLocationCandidate> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount() = minOf(dataSet.size, maxItemCount)

    override fun getItem(position: Int): SmartLocationCandidate = dataSet[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val candidate = getItem(position)
        return createItemView(parent, candidate.data.title).apply {
            tag = R.id.tag_drag_and_drop to candidate.data.location
            setOnClickListener { onItemClicked(candidate) }
        }
    }

    protected open fun onItemClicked(candidate: SmartLocationCandidate) {
        itemSelectionListener?.onSelected(candidate)
    }

    /** A round place label. */
    protected fun createItemView(parent: ViewGroup, text: CharSequence?): TextView =
        TextView(context ?: parent.context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.haf_kids_dial_item)
            setPadding(16, 16, 16, 16)
        }

    /** Compares the rows of two lists by equality. */
    class DiffCallback(private val oldItems: List<Any?>, private val newItems: List<Any?>?) : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems?.size ?: 0

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition] == newItems!![newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            areItemsTheSame(oldItemPosition, newItemPosition)
    }
}

/** The editable dial: the places, then (while there is room) a free slot that adds one. */
class DialItemAdapter(maxItemCount: Int, context: Context?) : ItemAdapter(maxItemCount, context) {
    var selectionListener: ItemSelectionListener?
        get() = itemSelectionListener
        set(value) {
            itemSelectionListener = value
        }

    /** The places shown; setting them updates the dial. */
    val locations = object : androidx.lifecycle.MutableLiveData<List<SmartLocationCandidate>>() {
        override fun setValue(value: List<SmartLocationCandidate>?) {
            super.setValue(value)
            dataSet = value.orEmpty()
        }
    }

    /** Shows the places of [items]. */
    fun setItems(items: List<Any?>?) {
        locations.value = items.orEmpty().filterIsInstance<SmartLocationCandidate>()
    }

    override fun getCount() = minOf(dataSet.size + 1, maxItemCount)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        if (position < dataSet.size) super.getView(position, convertView, parent)
        else createItemView(parent, "+").apply { setOnClickListener { itemSelectionListener?.onAddLocationClicked() } }

    override fun onItemClicked(candidate: SmartLocationCandidate) {
        itemSelectionListener?.onLocationSelected(candidate)
    }
}
