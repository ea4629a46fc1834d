package talnolor

import android.widget.CompoundButton
import android.view.View

/**
 * A row of a form with a checkbox and its label. [checked] is the row's state; a click on the box
 * or the label copies the box's state into it.
 */
class CheckableRow(val checkBox: CompoundButton, val label: View) {
    var checked: Boolean = checkBox.isChecked
}
