package talnolor

import android.graphics.drawable.Drawable
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

/** A page of the journey pager (JourneyPagerViewModel): the header's subtitle and icon for it, and its [state]. */
class PagerEntry(val subtitle: CharSequence?, val icon: Drawable?, val state: State) {
    /** [flagData]: the page's flag, which the pager's lastPageFlag follows while the page is selected. */
    class State(val flagData: LiveData<Boolean>)
}

/** Derives a page's header text from the selected index alone; kind 2: the page's number counted from 1. */
class IndexFunctions(private val kind: Int) : Function<Int?, CharSequence?> {
    override fun apply(index: Int?): CharSequence? = if (index == null) null else (index + 1).toString()
}

/** Derives from the selected index the subtitle of that page of [pager] (kind 3); no page, no subtitle. */
class ItemFunctions(private val kind: Int, private val pager: JourneyPagerViewModel) : Function<Int?, CharSequence?> {
    override fun apply(index: Int?): CharSequence? = index?.let { pager.items.getOrNull(it) }?.subtitle
}

/** Derives from the selected index the icon of that page of [pager] (kind 1); no page, no icon. */
class PageFunctions(private val kind: Int, private val pager: JourneyPagerViewModel) : Function<Int?, Drawable?> {
    override fun apply(index: Int?): Drawable? = index?.let { pager.items.getOrNull(it) }?.icon
}
