package de.talnolor.location.stationtable

import android.view.View
import android.widget.CompoundButton

/**
 * The options of the station board overview: whether its extended options show ([showExtended],
 * shown by [applyChanges] on [extendedOptions]) and a pair of switches that exclude each other: a
 * change of the first sets [oppositeSwitch] to the inverse (talnolor.CheckChangeListener kind 1).
 */
class StationTableOverviewOptions(private val extendedOptions: View?, val oppositeSwitch: CompoundButton) {
    var showExtended = false

    /** Shows the extended options while [showExtended] is set, hides them otherwise. */
    fun applyChanges() {
        extendedOptions?.visibility = if (showExtended) View.VISIBLE else View.GONE
    }
}
