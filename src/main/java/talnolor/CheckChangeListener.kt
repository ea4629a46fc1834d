/*
 * Handles a checked-state change in one of two ways chosen by type: 0 passes the new state to a
 * ResultFunction, and any other value sets the options' oppositeSwitch to the inverse state.
 */
package talnolor

import android.widget.CompoundButton
import de.talnolor.location.stationtable.StationTableOverviewOptions

class CheckChangeListener(val type: Int, val target: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (type) {
            0 -> {
                (target as ResultFunction<Boolean, *>).invoke(isChecked)
            }
            else -> {
                (target as StationTableOverviewOptions).oppositeSwitch.setChecked(!isChecked)
            }
        }
    }
}
