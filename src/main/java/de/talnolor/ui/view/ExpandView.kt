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

    /** When a divider shows: never, only while expanded, always. */
    enum class DividerMode { NEVER, EXPANDED_ONLY, ALLWAYS }

    /** What a view shows from a [content]: its title always, its body while expanded. */
    interface Content {
        val titleView: View
        val bodyView: View?
    }

    fun interface OnExpandChangeListener {
        fun onExpandChange(expanded: Boolean)
    }

    var content: Content? = null
    /** A tap on the content's title toggles the view ([updateTitleListener] applies it). */
    var expandOnTitleClick = false
    val expandListeners = ArrayList<OnExpandChangeListener>()
    private var contentDividerMode = DividerMode.NEVER
    private var titleDividerMode = DividerMode.NEVER
    private var lastDividerMode = DividerMode.NEVER

    fun setContentDividerMode(mode: DividerMode) {
        contentDividerMode = mode
    }

    fun setTitleDividerMode(mode: DividerMode) {
        titleDividerMode = mode
    }

    fun setLastDividerMode(mode: DividerMode) {
        lastDividerMode = mode
    }

    fun updateTitleListener() {
        content?.titleView?.setOnClickListener(if (expandOnTitleClick) View.OnClickListener { setExpandedState(!expanded) } else null)
    }

    /** Shows the [content]: its title, and its body while expanded. */
    fun attachContent() {
        removeAllViews()
        val shown = content ?: return
        addView(shown.titleView)
        shown.bodyView?.let {
            it.visibility = if (expanded) View.VISIBLE else View.GONE
            addView(it)
        }
        updateDividers()
        updateTitleListener()
    }

    /** Opens or closes the content's body and tells the [expandListeners]. */
    fun setExpandedState(expand: Boolean) {
        if (expand == expanded) return
        expanded = expand
        content?.bodyView?.visibility = if (expand) View.VISIBLE else View.GONE
        updateDividers()
        for (listener in expandListeners.toList()) listener.onExpandChange(expand)
    }

    private fun shows(mode: DividerMode) = mode == DividerMode.ALLWAYS || mode == DividerMode.EXPANDED_ONLY && expanded

    private fun updateDividers() {
        showDividers = (if (shows(titleDividerMode) || shows(contentDividerMode)) SHOW_DIVIDER_MIDDLE else 0) or
            if (shows(lastDividerMode)) SHOW_DIVIDER_END else 0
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
