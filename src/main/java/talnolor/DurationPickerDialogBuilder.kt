package talnolor

import android.app.Activity
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog

/**
 * Builds a dialog to pick a duration in minutes from 0 to [max] in steps of [step]; OK hands the
 * chosen minutes to [listener].
 */
class DurationPickerDialogBuilder {
    var title: String? = null
    var value = 0
    var max = 5999
    var step = 1
    var listener: Listener? = null

    fun interface Listener {
        fun onDurationSet(minutes: Int)
    }

    fun build(activity: Activity): AlertDialog {
        val step = step.coerceAtLeast(1)
        val picker = NumberPicker(activity).apply {
            minValue = 0
            maxValue = max / step
            displayedValues = Array(maxValue + 1) { (it * step).toString() }
            this.value = (this@DurationPickerDialogBuilder.value / step).coerceIn(0, maxValue)
        }
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(picker)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onDurationSet(picker.value * step) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
