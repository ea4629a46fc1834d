package de.talnolor.ui.draganddrop

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import de.talnolor.data.Location
import de.talnolor.spf.R

/**
 * The container in which a location (the tag `tag_drag_and_drop` of a view: id to location) is
 * dropped on another location view; the listener then gets both views.
 *
 * Its child [draggedView] (id `drag_and_drop_dragged_view`, the kids app avatar) follows the finger; let go over a
 * view carrying a location, the location listener gets that location, and the dragged view goes back to
 * ([dragStartX], [dragStartY]).
 */
class DragAndDropLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** A location view dropped on another. */
    fun interface DragAndDropEventListener {
        fun onDrop(source: View, target: View)
    }

    private var listener: DragAndDropEventListener? = null
    private var locationListener: ((Location) -> Unit)? = null

    fun setDragAndDropEventListener(listener: DragAndDropEventListener?) {
        this.listener = listener
    }

    /** [listener] gets the location the dragged view is dropped on. */
    fun setDragAndDropEventListener(listener: (Location) -> Unit) {
        locationListener = listener
    }

    /** The view the user drags. */
    val draggedView: View
        get() = findViewById(R.id.drag_and_drop_dragged_view)

    /** Where the dragged view rests. */
    var dragStartX = 0f
    var dragStartY = 0f

    private var dragging = false
    private var grabX = 0f
    private var grabY = 0f

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val view = findViewById<View>(R.id.drag_and_drop_dragged_view) ?: return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN && event.x >= view.x && event.x < view.x + view.width &&
            event.y >= view.y && event.y < view.y + view.height) {
            dragging = true
            grabX = event.x - view.x
            grabY = event.y - view.y
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(event)
        val view = draggedView
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                view.x = event.x - grabX
                view.y = event.y - grabY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                val target = if (event.actionMasked == MotionEvent.ACTION_UP) findLocationView(this, event.x.toInt(), event.y.toInt()) else null
                view.x = dragStartX
                view.y = dragStartY
                if (target != null) {
                    listener?.onDrop(view, target)
                    locationListener?.invoke((target.tag as Pair<*, *>).second as Location)
                }
            }
        }
        return true
    }

    /** The view under ([x], [y]) (in this layout's coordinates) that carries a location, if any. */
    private fun findLocationView(group: ViewGroup, x: Int, y: Int): View? {
        val rect = Rect()
        for (i in group.childCount - 1 downTo 0) {
            val child = group.getChildAt(i)
            if (child.id == R.id.drag_and_drop_dragged_view || child.visibility != View.VISIBLE) continue
            child.getDrawingRect(rect)
            offsetDescendantRectToMyCoords(child, rect)
            if (!rect.contains(x, y)) continue
            val tag = child.tag
            if (tag is Pair<*, *> && tag.first == R.id.tag_drag_and_drop && tag.second is Location) return child
            if (child is ViewGroup) findLocationView(child, x, y)?.let { return it }
        }
        return null
    }
}
