package de.talnolor.ui.history.listener

import android.content.Context
import android.view.View
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.utils.LocationUtils
import talnolor.ConnectionRequestParams
import talnolor.ConnectionStore
import talnolor.PendingRequest
import talnolor.PlannerScreenCallbacks
import talnolor.TalnolorViewNavigation

/**
 * A history location picked on a planner screen becomes its request: with [mode] 1 the trip from
 * the device's position to it, searched at once; otherwise the request's destination.
 */
class HistoryListener(
    private val context: Context,
    navigation: TalnolorViewNavigation,
    private val screen: PlannerScreenCallbacks,
    private val mode: Int
) : TakeMeThereView.OnLocationSelectedListener {
    override fun onLocationSelected(view: View?, candidate: SmartLocationCandidate) {
        val location = candidate.data.location
        if (mode == 1) {
            ConnectionStore.instance.set(ConnectionRequestParams(LocationUtils.createCurrentPosition(context), location, null))
            screen.observePending(PendingRequest(null, true, true))
        } else {
            ConnectionStore.instance.modify { destination = location }
        }
    }
}
