package talnolor

import android.content.Context
import android.widget.LinearLayout
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.view.DialTakeMeThereItemView

/**
 * The quick-access dial: one [DialTakeMeThereItemView] per location; a tap on one (DispatchingClickListener kind 10)
 * hands its location to [itemSelectedListener].
 */
class TakeMeThereDial(context: Context) : LinearLayout(context) {
    fun interface OnItemSelectedListener {
        fun onItemSelected(item: SmartLocationCandidate)
    }

    var itemSelectedListener: OnItemSelectedListener? = null

    init {
        orientation = VERTICAL
    }

    /** Shows [items], replacing those shown. */
    fun setItems(items: List<SmartLocationCandidate>) {
        removeAllViews()
        for (item in items) addView(DialTakeMeThereItemView(context, item).apply { setOnClickListener(DispatchingClickListener(10, this@TakeMeThereDial)) })
    }
}
