package talnolor

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout

/** A group of options behind a checkbox: the box switches them on or off; [update] shows their state. */
class CheckableOptionView(context: Context) : LinearLayout(context) {
    class Options {
        var disabled = false
    }

    var options = Options()
    val checkBox = CheckBox(context)

    init {
        addView(checkBox)
    }

    /** The box shows whether the options are on; the other children are enabled only then. */
    fun update() {
        checkBox.isChecked = !options.disabled
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== checkBox) child.isEnabled = !options.disabled
        }
    }
}
