package talnolor

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.ResetTimeUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.getLocation
import de.talnolor.utils.material.SnackbarUtils

/**
 * What the trip planner's request screen does with the planner's request (ConnectionStore): start
 * and destination from the location search or the device's position, swap, time, options and
 * reset. A search resolves the request's locations, keeps the request in the history and opens
 * the overview with it; a request without start or destination is refused as the requester
 * refuses it.
 */
class ConnectionRequestScreenActions(
    private val viewModel: RequestOverviewViewModel,
    private val screen: ConnectionRequestScreen,
    private val searchTrigger: MainConfig.SearchTrigger,
    private val activity: FragmentActivity,
    private val navigation: NavigationMenuDelegate
) : StateHolder, GPSProviderView, ConnectionRequestActions, OnlineOfflineSearchButton.SearchListener {
    override val context: Context get() = activity
    override val locationPermissionChecker = lazy(LocationPermissionCheckerProvider(this))
    /** The history tabs hand a picked history entry to these actions. */
    val historyActions: ConnectionRequestScreenActions get() = this
    /** Resolves the request's locations of the running search. */
    var locationResolver: LocationResolver? = null
    val requestState = RequestState()
    val tracker = RequestTracker()
    private var online = true

    val timeController = TimeController()
    /** How the swap of start and destination is announced to screen reader users. */
    val announcement = Announcement()

    /**
     * The input to open once the screen is created: [START] or [TARGET] (null or -1: none); and the request's
     * changes as the swap button (DispatchingClickListener kind 22) makes them.
     */
    inner class RequestState {
        var selectedIndex: Int? = null
        /** The last change made to the request. */
        val changes = RequestChanges()

        fun switchLocations() = ConnectionStore.instance.modify { start = destination.also { destination = start } }

        /** The vias set are passed the other way round, as the trip runs the other way; each keeps its stay. */
        fun reverseVias() = ConnectionStore.instance.modify {
            val set = departureVias.indices.filter { departureVias[it] != null }.reversed()
            val vias = set.map { departureVias[it] }
            val stays = set.map { durations[it] }
            for (i in departureVias.indices) {
                departureVias[i] = vias.getOrNull(i)
                durations[i] = stays.getOrNull(i) ?: 0
            }
        }

        /** Shows the changed request. */
        fun updateRequest() = viewModel.refresh()
    }

    /** The changes of the request; [last] holds the latest. */
    class RequestChanges {
        val last = androidx.lifecycle.MutableLiveData<RequestChange?>()

        fun dispatch(change: RequestChange) {
            last.value = change
        }
    }

    /** Sets the request's time. */
    inner class TimeController {
        val timeSettings = TimeSettings()

        /** [time] null: the request departs now. */
        fun setTime(time: DateTime?) {
            ConnectionStore.instance.modify { date = time }
            viewModel.refresh()
        }

        /** The time button: day, time and departure or arrival are chosen in a [DateTimeDialog] (CallbackAdapter kind 10). */
        fun selectTime() {
            val request = ConnectionStore.getRequestParams()
            DateTimeDialog(activity, CallbackAdapter(10, this), request.date, request.departureMode).apply { prepare(); show() }
        }

        /** [time] null: now; [departure] false: the time is the arrival time. */
        fun setTime(time: DateTime?, departure: Boolean) {
            ConnectionStore.instance.modify { setDate(time, departure) }
            viewModel.refresh()
        }
    }

    /** When a changed request's time goes back to now. */
    class TimeSettings {
        fun getResetMode() = ResetTimeUtils.ResetMode.NOW
    }

    class Announcement {
        var delayMillis = 0L
    }

    /** Tells screen reader users, after [Announcement.delayMillis], that start and destination changed places. */
    fun announceSwitch() {
        val view = screen.view ?: return
        view.postDelayed({ view.announceForAccessibility(activity.getString(de.talnolor.spf.R.string.haf_descr_locations_switched)) }, announcement.delayMillis)
    }

    /** Starts the search a change asks for, as the screen's search trigger says (MANUAL_ONLY: only the button). */
    fun getSearchTrigger() = SearchStarter()

    inner class SearchStarter {
        fun trigger() {
            if (searchTrigger != MainConfig.SearchTrigger.MANUAL_ONLY) startSearch(false)
        }
    }

    /** Brings the shown request up to date when the screen comes back. */
    inner class RequestTracker {
        fun resume() = viewModel.refresh()
    }

    fun start() = viewModel.refresh()

    fun applyRequestState() {
        val index = requestState.selectedIndex
        requestState.selectedIndex = null
        if (index == START || index == TARGET) pickLocation(index)
    }

    /** Opens the location search; its pick becomes the start ([START]) or destination ([TARGET]). */
    override fun pickLocation(field: Int) {
        val key = "ConnectionRequest.$field"
        // Tied to the activity: the screen's own lifecycle ends while the search stands in its place.
        FragmentResultManager.setResultListener(key, activity) { result ->
            val location = result.getLocation("LocationSearch.ResultLocation") ?: return@setResultListener
            setLocation(field, location)
        }
        val search = LocationSearchFragment()
        search.arguments = Bundle().apply { putSerializable("LocationSearch.LocationResult", LocationResultRequest(key, field)) }
        navigation.showScreen(search, null, 7)
    }

    private fun setLocation(field: Int, location: Location?) {
        ConnectionStore.instance.modify { if (field == START) start = location else destination = location }
        viewModel.refresh()
    }

    override fun requestCurrentPosition(requestMode: Int) = setLocation(START, LocationUtils.createCurrentPosition(activity))

    override fun showSnackbar(message: String, action: String, onAction: SnackbarAction) {
        SnackbarUtils.createSnackbar(screen.view, message, Snackbar.LENGTH_LONG).setAction(action) { onAction() }.show()
    }

    /** Replaces the whole request (start, destination, options) and shows it. */
    fun setRequestParams(params: ConnectionRequestParams) {
        ConnectionStore.setRequestParams(params)
        viewModel.refresh()
    }

    /** "Now": the request departs now, and is searched unless the screen decides otherwise. */
    fun setNow() {
        viewModel.products = null
        viewModel.nowPressedPending.value = true
    }

    /** Runs the search that "now" asked for. */
    fun startRequest() {
        if (viewModel.nowPressedPending.value != true) return
        viewModel.nowPressedPending.value = false
        search(online)
    }

    /** A search the screen was asked for: at once when [immediate], else once start and destination are set. */
    fun startSearch(immediate: Boolean) {
        val request = ConnectionStore.getRequestParams()
        if (immediate || request.start != null && request.destination != null) search(online)
    }

    override fun onSearch(offline: Boolean) = search(!offline)

    override fun setOnlineMode(online: Boolean) {
        this.online = online
    }

    override fun handleClick() = showOptions()

    fun showOptions() = navigation.showScreen(ConnectionOptionsFragment.create(ScopedOptionsViewModel.Scope.Default), null, 7)

    /** Clears the options the user changed (vias included), keeping locations and time. */
    override fun resetOptions() {
        ConnectionStore.instance.modify { reset() }
        viewModel.refresh()
    }

    fun resetInputComplete() {
        ConnectionStore.instance.set(ConnectionRequestParams(null, null, null))
        viewModel.refresh()
    }

    /** Takes the journey the request was started from (my train) as the start. */
    fun useAsDepartureAction() {
        val stop = ConnectionStore.getRequestParams().stop ?: return
        setLocation(START, stop.location)
    }

    /** The search the screen runs for "now" (ChangedObserver kind 20 updates it when the request changed). */
    val searchAction = SearchAction()

    inner class SearchAction {
        /** Runs the search that "now" asked for, if it is still pending. */
        fun update() = startRequest()
    }

    fun onConnectionStoreEvent(event: ConnectionRequestParams?) = viewModel.refresh()

    fun onLocationHistoryChanged() = viewModel.refresh()

    private fun search(online: Boolean) {
        val params = ConnectionRequestParams(ConnectionStore.getRequestParams())
        val missing = when {
            params.start == null -> ErrorCode.INPUT_INCOMPLETE_START
            params.destination == null -> ErrorCode.INPUT_INCOMPLETE_TARGET
            else -> null
        }
        if (missing != null) {
            UiUtils.showToast(activity, ErrorMessageFormatter.formatErrorForOutput(activity, missing))
            return
        }
        locationResolver = LocationResolver(activity, screen, navigation, screen.permissionsRequest, params, object : LocationResolver.ResultCallback {
            override fun onResult(request: RequestParams, errorCode: ErrorCode, location: Location?) {
                if (errorCode != ErrorCode.CANCELED) UiUtils.showToast(activity, ErrorMessageFormatter.formatErrorForOutput(activity, errorCode, location))
            }

            override fun onFinished(request: RequestParams) = AppUtils.runOnUiThread { showOverview(request as ConnectionRequestParams, online) }
        }, null)
        locationResolver!!.start()
    }

    private fun showOverview(params: ConnectionRequestParams, online: Boolean) {
        ConnectionStore.instance.add(params)
        val overview = ConnectionOverviewFragment()
        overview.arguments = ConnectionOverviewFragment.ArgumentsBuilder.createArguments(params, !online, false, null, false, true)
        navigation.showScreen(overview, null, 7)
    }

    companion object {
        const val START = 100
        const val TARGET = 200
    }
}

/** What changed in a request. */
enum class RequestChange {
    LOCATIONS_SWITCHED
}
