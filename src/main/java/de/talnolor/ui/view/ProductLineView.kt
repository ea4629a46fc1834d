package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The line of a ride in the connection details (product signet, direction); a tap, or a dispatcher acting
 * for one, goes to [clickListener].
 */
class ProductLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** What the row stands for (a section of a connection), for its listener. */
    interface Callback

    var clickListener: OnClickListener = OnClickListener { }

    init {
        setOnClickListener { clickListener.onClick(it) }
    }
}
