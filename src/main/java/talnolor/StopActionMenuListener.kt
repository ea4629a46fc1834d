package talnolor

import android.view.View

/** Opens the action menu of a stop of a journey at [anchor]. */
fun interface StopActionMenuListener {
    fun showActionMenu(anchor: View, journeyLeg: JourneyStop)
}
