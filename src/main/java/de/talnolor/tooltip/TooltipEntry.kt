/*
 * Holds one tooltip's text and offsets, plus the means to find its anchor, and works out where
 * that anchor appears on screen. computeVisibleRect tries the anchor sources in a fixed order:
 * first RecyclerView anchorInfo, then a direct anchorView, then a tag or view id looked up in the
 * window. Entries sort by priority alone.
 */
package de.talnolor.tooltip

import android.graphics.Rect
import android.view.View
import android.view.Window

import androidx.recyclerview.widget.RecyclerView

import de.talnolor.utils.findViewsByTag


import kotlin.math.min

class TooltipEntry(
    val tooltipId: String,
    val message: String,
    val xOffset: Int,
    val yOffset: Int,
    val anchorView: View?,
    val viewId: Int,
    val viewTag: String?,
    var order: Int,
    val priority: Int
) : Comparable<TooltipEntry> {

    /**
     * When set, this takes precedence over anchorView and the id or tag lookup; second lists the
     * adapter positions to include and third the positions to skip.
     */
    var anchorInfo: Triple<RecyclerView, IntArray?, IntArray?>? = null

    /** The tooltip's key (its id). */
    val key: String get() = tooltipId

    /**
     * Calculates the anchor's visible rect (in screen coordinates) and stores it in the
     * provided [Rect]. Returns `true` if any part of the anchor is currently visible,
     * and `false` otherwise.
     */
    fun computeVisibleRect(window: Window?, rect: Rect): Boolean {
        var visible = false
        if (anchorInfo != null) {
            val visibleRect = Rect()
            val childRect = Rect()
            (anchorInfo!!.first as? RecyclerView)?.run {
                // without explicit positions all adapter positions are used
                val children = anchorInfo!!.second.let { arr ->
                    when {
                        // A null or empty position list means every adapter position, e.g.
                        // itemCount 3 gives 0, 1, 2; without an adapter there are no positions.
                        arr == null || arr.isEmpty() -> adapter?.itemCount?.run { 0 until this }?.toList() ?: emptyList()
                        else -> when (arr.size) {
                            1 -> listOf(arr.first())
                            else -> arr.toList()
                        }
                    }
                }
                for (child in children) {
                    // excluded positions don't count towards the visible rect
                    takeUnless { anchorInfo!!.third?.contains(child) == true }?.apply {
                        // Positions that have no bound view holder return null and add nothing.
                        findViewHolderForAdapterPosition(child)?.itemView?.run {
                            if (getGlobalVisibleRect(childRect)) {
                                // The result is the bounding box of all visible children, gaps
                                // between them included.
                                visibleRect.union(childRect)
                            }
                        }
                    }
                }
                // make sure not to extend below the recyclerView's bottom border
                if (getGlobalVisibleRect(childRect)) {
                    // Only the bottom edge is clipped, e.g. a union bottom of 1200 against a list
                    // bottom of 1000 becomes 1000.
                    visibleRect.bottom = min(visibleRect.bottom, childRect.bottom)
                }
                visible = !visibleRect.isEmpty
                if (visible) {
                    rect.set(visibleRect)
                }
            }
        } else if (anchorView != null) {
            visible = anchorView.getGlobalVisibleRect(rect)
        } else if (window != null) {
            // With a tag, the first visible view that yields a visible rect wins, and any() stops
            // at that view, so rect keeps its bounds.
            visible = if (viewTag != null) {
                window.decorView.findViewsByTag(viewTag).any { view ->
                    view.visibility == View.VISIBLE && view.getGlobalVisibleRect(rect)
                }
            } else {
                (if (viewId != 0) window.findViewById<View>(viewId) else null)?.getGlobalVisibleRect(rect)
                    ?: false
            }
        }
        // The rect is offset by the decor view's screen position, e.g. a decor at (0, 80) moves a
        // top of 100 to 180; without a window no offset is applied.
        if (visible && window != null) {
            val loc = IntArray(2)
            window.decorView.getLocationOnScreen(loc)
            rect.offset(loc[0], loc[1])
        }
        return visible
    }

    /**
     * Only priority is compared, so entries with equal priority compare as 0 even when their order
     * differs.
     */
    override fun compareTo(other: TooltipEntry): Int {
        return priority.compareTo(other.priority)
    }
}
