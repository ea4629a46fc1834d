package de.talnolor.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewDecorations {
    /**
     * Spaces the items of a grid with [columns] columns: [divider] px between neighbouring
     * columns and below each row but the last, [edge] px at the outer left and right. With [rtl]
     * the first column is on the right.
     */
    class GridSpacesItemDecoration(
        private val columns: Int,
        private val edge: Int,
        private val divider: Int,
        private val rtl: Boolean
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION || columns < 1) return
            val column = position % columns
            val count = parent.adapter?.itemCount ?: 0
            val start = if (column == 0) edge else divider / 2
            val end = if (column == columns - 1) edge else divider - divider / 2
            outRect.left = if (rtl) end else start
            outRect.right = if (rtl) start else end
            outRect.bottom = if (position / columns < (count - 1) / columns) divider else 0
        }
    }
}
