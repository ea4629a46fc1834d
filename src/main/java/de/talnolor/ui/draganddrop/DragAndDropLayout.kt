package de.talnolor.ui.draganddrop

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The container in which a location (the tag `tag_drag_and_drop` of a view: id to location) is
 * dropped on another location view; the listener then gets both views.
 */
class DragAndDropLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** A location view dropped on another. */
    fun interface DragAndDropEventListener {
        fun onDrop(source: View, target: View)
    }

    private var listener: DragAndDropEventListener? = null

    fun setDragAndDropEventListener(listener: DragAndDropEventListener?) {
        this.listener = listener
    }
}
