package talnolor

import android.widget.TextView
import androidx.lifecycle.Observer
import de.talnolor.data.Journey

/** Shows values in a view by [kind]; 14: a journey's line name (none without a journey) in the text view [view]. */
class ViewUpdateObserver(private val kind: Int, private val view: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (kind == 14) {
            (view as TextView).text = (value as Journey?)?.product?.name
        }
    }
}
