package de.talnolor.ui.bottomnavigation

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import talnolor.DispatchingClickListener

/** A tab of the [BottomNavigationBar]; its [contentView]'s tag names the tab. */
class BottomNavigationTab(context: Context, val contentView: View) : FrameLayout(context) {
    init {
        addView(contentView)
    }
}

/**
 * The bar of tabs at the bottom of the screen. A tap on a tab (DispatchingClickListener kind 17) selects it by its
 * tag; [listener] hears the selection when asked to.
 */
class BottomNavigationBar(context: Context) : LinearLayout(context) {
    fun interface OnTabSelectedListener {
        fun onTabSelected(tag: Any?)
    }

    var listener: OnTabSelectedListener? = null
    var selectedTag: Any? = null
        private set

    fun addTab(tab: BottomNavigationTab) {
        tab.setOnClickListener(DispatchingClickListener(17, this))
        addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /** Selects the tab tagged [tag]; [notify]: [listener] hears it; [reselect]: also when it is selected already. */
    fun selectTab(tag: Any?, notify: Boolean, reselect: Boolean) {
        if (tag == selectedTag && !reselect) return
        selectedTag = tag
        for (i in 0 until childCount) (getChildAt(i) as? BottomNavigationTab)?.let { it.isSelected = it.contentView.tag == tag }
        if (notify) listener?.onTabSelected(tag)
    }
}
