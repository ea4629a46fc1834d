package talnolor

import android.view.View
import android.view.ViewGroup

/** The views of [type] in [view]'s tree (itself included), in layout order. */
fun <T : View> viewsUnder(view: View, type: Class<T>): List<T> = when {
    type.isInstance(view) -> listOf(type.cast(view)!!)
    view is ViewGroup -> (0 until view.childCount).flatMap { viewsUnder(view.getChildAt(it), type) }
    else -> emptyList()
}
