/*
 * Colours a SwipeRefreshLayout's spinner with whichever of the theme's colorPrimary and
 * colorAccent resolve; when neither resolves, the layout keeps its own colours.
 */
package de.talnolor.utils.material

import android.util.TypedValue
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

object SwipeRefreshLayoutUtils {
    /** Colours the refresh spinner with the theme's primary and accent colours. */
    @JvmStatic
    fun setSwipeRefreshColors(layout: SwipeRefreshLayout?) {
        layout ?: return
        val theme = layout.context.theme
        // An attribute the theme lacks is dropped, so the spinner may get just one colour.
        val colors = listOf(androidx.appcompat.R.attr.colorPrimary, androidx.appcompat.R.attr.colorAccent).mapNotNull { attr ->
            TypedValue().let { if (theme.resolveAttribute(attr, it, true)) it.data else null }
        }
        if (colors.isNotEmpty()) layout.setColorSchemeColors(*colors.toIntArray())
    }
}
