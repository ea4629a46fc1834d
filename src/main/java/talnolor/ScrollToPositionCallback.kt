package talnolor

import androidx.recyclerview.widget.RecyclerView

/** Scrolls [recyclerView] to a clicked row, so the row stays in sight. */
class ScrollToPositionCallback(@JvmField val recyclerView: RecyclerView)
