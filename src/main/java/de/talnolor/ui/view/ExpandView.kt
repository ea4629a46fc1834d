package de.talnolor.ui.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import talnolor.CustomListAdapter

/**
 * Shows the first view of [contentAdapter] always and the others only while expanded; a [ToggleListener] on
 * the first view switches between both.
 */
class ExpandView(context: Context) : LinearLayout(context) {
    @JvmField var contentAdapter: CustomListAdapter? = null
    var expanded = false

    init {
        orientation = VERTICAL
    }

    fun refresh() {
        removeAllViews()
        val adapter = contentAdapter ?: return
        val shown = if (expanded) adapter.itemCount else minOf(1, adapter.itemCount)
        for (i in 0 until shown) {
            val item = adapter.getItemView(null, i)
            (item.parent as? android.view.ViewGroup)?.removeView(item)
            addView(item)
        }
    }

    /** Toggles [expandView] on a click and reports the new state. */
    abstract class ToggleListener(private val expandView: ExpandView) : View.OnClickListener {
        abstract fun onExpandChanged(view: View, expandView: ExpandView, expanded: Boolean)

        override fun onClick(view: View) {
            expandView.expanded = !expandView.expanded
            expandView.refresh()
            onExpandChanged(view, expandView, expandView.expanded)
        }
    }
}
