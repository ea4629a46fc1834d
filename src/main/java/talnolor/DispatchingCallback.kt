/*
 * Implements many listener and callback interfaces in one class, where the integer kind and the
 * untyped target together decide what each callback does. Each override casts target to the type
 * it expects and acts on it, so a kind and target that do not match the invoked callback fail with
 * a ClassCastException. Only onResult, onTimeChanged and run branch on kind; the other overrides
 * ignore it. The permission results for kinds 11, 13 and 15 share one pattern: a granted
 * notification permission leads to registration, saving or scheduling, otherwise a
 * permission-denied snackbar is shown on the target's view.
 */
package talnolor

import android.app.Application
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.OnSuccessListener as SuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.TopicsSubscriber as TopicsSyncer
import de.talnolor.android.R
import de.talnolor.app.menu.actions.ShowStackMenuAction
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.maps.data.MapData
import de.talnolor.maps.floorchooser.FloorChooser
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.TrackingUtils
import kotlinx.coroutines.launch
import talnolor.AbstractPushAbo as PushAbo
import talnolor.PushReminderFragment as ReminderFragment

/**
 * Shared implementation of several callback interfaces; [kind] selects the behaviour
 * that is applied to [target].
 */
class DispatchingCallback(
    val kind: Int,
    val target: Any?
) : OnStopClickListener, ItemViewFactory, ShowStackMenuAction.ViewNavigationProvider, ResultCallback,
    TimeSelector.Listener, StationTableOverviewOptions.KeyProvider, FloorChooser.Listener,
    TakeMeThereView.OnLocationSelectedListener, DateTimeSelector.Listener, BooleanAction, SuccessListener,
    PermissionResultCallback, NavigationHost.Callback, OnlineOfflineSearchButton.OnModeChangedListener,
    SearchController.Callback, TaskRunner.Callback {

    /**
     * Kinds other than 3, 11, 13 and 15 treat target as a two-argument function and forward the
     * result to it.
     */
    override fun onResult(result: Any?) {
        when (kind) {
            3 -> {
                target as FileChooserClient
                // A null result passes null to the file path callback rather than an empty array,
                // while a Uri is wrapped in a one-element array.
                val uri = result as Uri?
                val callback = target.filePathCallback
                callback?.onReceiveValue(if (uri != null) arrayOf(uri) else null)
            }
            11 -> {
                target as PushRegistrationFragment

                // The result is expected to map permission names to grant flags; the cast is
                // unchecked, so it is not verified here.
                @Suppress("UNCHECKED_CAST")
                val map = result as Map<String, @JvmSuppressWildcards Boolean>

                if (PermissionUtils.hasNotificationPermission(map)) {
                    // The id is read before launching, so the coroutine registers the value
                    // captured at this moment.
                    val aboId = target.aboId
                    // Registration runs in the fragment's lifecycle scope, so it is cancelled if
                    // that lifecycle is destroyed before it finishes.
                    target.lifecycleScope.launch {
                        target.register(aboId)
                    }
                } else {
                    PushSnackbars.showPermissionDenied(target.view)
                }
            }
            13 -> {
                target as PushEditFragment

                @Suppress("UNCHECKED_CAST")
                val map = result as Map<String, @JvmSuppressWildcards Boolean>
                if (PermissionUtils.hasNotificationPermission(map)) {
                    // When buildAbo returns null, nothing is saved or tracked.
                    target.viewModel.buildAbo()?.also {
                        // The saver is created on first use and then reused for later saves from
                        // this fragment.
                        if (target.saver == null) {
                            target.saver = PushAboSaver(target.requireContext(), target)
                        }

                        target.saver.save(
                            it,
                            PushSaveCallback(target)
                        )

                        target.viewModel.apply {
                            // Tracking reports 1 in edit mode and 2 otherwise, together with the
                            // current abo value.
                            val pushType = if (editMode) 1 else 2

                            TrackingUtils.trackPushEvent(pushType, abo.value as PushAbo?)
                        }
                    }
                } else {
                    PushSnackbars.showPermissionDenied(target.view)
                }
            }
            15 -> {
                target as ReminderFragment

                @Suppress("UNCHECKED_CAST")
                val map = result as Map<String, @JvmSuppressWildcards Boolean>

                if (PermissionUtils.hasNotificationPermission(map)) {
                    // Stays null unless a reminder is actually scheduled, so the snackbar below is
                    // skipped when canSave is not true or no alert is set.
                    var wasEnabledBefore: Boolean? = null
                    with(target.viewModel) {
                        val type = ReminderSettings.ReminderType.CONNECTION_REMINDER

                        if (canSave.value == true) {
                            alert.value?.let {
                                // An active-connection alert is switched to a connection reminder
                                // before scheduling; any other type is kept as it is.
                                if (it.reminderType == ReminderSettings.ReminderType.ACTIVE_CONNECTION_ALERT) {
                                    it.reminderType = type
                                }
                                val useCase = ReminderManager.getInstance(getApplication<Application>())
                                val application = getApplication<Application>()

                                AppLiveData(ArrayList<Any?>())
                                // The push repository is refreshed and its subscriptions request
                                // executed before the user lookup and scheduling below.
                                PushServiceLocator.instance.repository.refresh()
                                RequestUtils.execute(PushServiceLocator.instance.repository.getSubscriptions())
                                val user = PushUsers.fromUserId(
                                    PushRegistrationHandler.getInstance().getUserId(application)
                                )

                                // The third argument is true only when a user is found for the
                                // stored id and that user is not active.
                                useCase.schedule(
                                    it,
                                    true,
                                    user != null && !user.isActive
                                )

                                // 1 for a new reminder and 2 for an existing one; the flag is then
                                // remembered for the snackbar and cleared, so a later save of the
                                // same reminder reports 2.
                                val reminderType = if (isNewReminder.value == true) 1 else 2
                                TrackingUtils.trackReminderEvent(reminderType, type)

                                wasEnabledBefore = isNewReminder.value
                                // postValue applies asynchronously, so isNewReminder can still
                                // read its old value right after this call.
                                isNewReminder.postValue(false)
                            }
                        }
                    }
                    wasEnabledBefore?.let {
                        PushSnackbars.showReminderState(target.requireActivity().findViewById(R.id.content_frame), it)
                    }

                    // After a granted permission the screen goes back whether or not anything was
                    // scheduled.
                    CommonUtils.getNavigation(target).goBack()
                } else {
                    PushSnackbars.showPermissionDenied(target.view)
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as (Any?, Boolean) -> Unit
                // This path always passes false as the second argument.
                callback.invoke(result, false)
            }
        }
    }

    override fun onLocationSelected(view: View?, candidate: SmartLocationCandidate) {
        // The view is ignored; only the candidate reaches the adapter's selection handler.
        target as TakeMeThereAdapter
        target.onCandidateSelected.invoke(candidate)
    }

    override fun onStopClick(view: View?, stop: JourneyStop?) {
        target as JourneyDetailsScreen

        // Nothing happens when the config flag makes stops not clickable or when the stop is null.
        if (!AppConfig2.instance.getBoolean("JOURNEY_DETAIL_STOPS_NOT_CLICKABLE", false) && stop != null) {
            var location = stop.location
            // With main mast support on, a stop that has a main mast is opened at that main mast
            // instead of its own location.
            if (AppConfig2.instance.getBoolean("MAIN_MAST_SUPPORT", false) && location.getMainMast() != null) {
                location = location.getMainMast()
            }

            var date: DateTime? = null
            val options = ScreenOptions(null, ScreenMode.INFO)
            var time = stop.arrivalTime

            // Arrival time is preferred; departure is read only when arrival is -1 or less, and
            // when both are, the stop has no time. Example: arrival -1 and departure 600 give time
            // 600.
            if (time <= -1 && (stop.departureTime.also { time = it }) <= -1) {
                // without a stop time the request is either left open or set to now
                if (!AppConfig2.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                    // With REQUEST_NOW_SETS_NOW_MODE false the date is the current time; with the
                    // default true it stays null.
                    date = DateTime()
                }
            } else {
                val journey = target.journey
                // The journey's date is used only once its stop sequence is loaded; otherwise date
                // stays null even though the stop has a time.
                val startDate: DateTime? = if (journey != null && journey.hasStopSequenceLoaded()) {
                    target.journey.allStops.date
                } else {
                    null
                }
                if (startDate != null) {
                    // The stop's time is combined with the journey's start date.
                    date = startDate.withTime(time)
                }
            }

            CommonUtils.getNavigation(target).show(
                StationTableScreens.create(
                    options,
                    location,
                    date
                ),
                7
            )
        }
    }

    override fun onCheckedChanged(checkboxChecked: Boolean) {
        target as ConnectionRequestActions
        target.setOnlineMode(checkboxChecked)
    }

    override fun onTimeChanged(time: DateTime?, isInitiated: Boolean) {
        when (kind) {
            // Kind 10 updates the enclosing presenter's time view and refreshes it; every other
            // kind treats target as a push interval fragment.
            10 -> {
                val outer = (target as TimeSelectionPresenter.TimeChangeHandler).`this$0`

                outer.timeView.setTime(time, false)

                outer.refresh()
            }
            else -> {
                val viewModel = (target as PushIntervalFragment).viewModel

                if (viewModel.abo.value is IntervalPushAbo) {
                    // Bounds are in minutes and default to 5 and 120 when not configured.
                    val minInterval = AppConfig2.instance.getInt("PUSH_MIN_INTERVALL_MINUTES", 5)
                    val maxInterval = AppConfig2.instance.getInt("PUSH_MAX_INTERVALL_MINUTES", 120)

                    // Without a current interval end the new time itself is used, which gives a
                    // gap of zero minutes, below the minimum.
                    val previousTime = DateTime(viewModel.currentIntervalEnd.value ?: time)

                    // An end before the new begin is moved 24 hours ahead, so it is read as the
                    // next day.
                    if (previousTime.isBefore(time, false)) {
                        previousTime.addHours(24)
                    }

                    // keep the interval end within the configured bounds
                    if (previousTime.minutesAfter(time) > maxInterval) {
                        // Example with the defaults: begin 08:00 and end 11:00 give 180 minutes,
                        // above 120, so the end becomes 10:00.
                        viewModel.intervalEnd.postValue(
                            DateTime(time).apply {
                                addMinutes(maxInterval)
                            }
                        )
                    } else if (previousTime.minutesAfter(time) < minInterval) {
                        // Example: begin 08:00 and end 08:03 give 3 minutes, below 5, so the end
                        // becomes 08:05; a gap within the bounds leaves the end unchanged.
                        viewModel.intervalEnd.postValue(
                            DateTime(time).apply {
                                addMinutes(minInterval)
                            }
                        )
                    }

                }
                // The begin is posted whether or not the abo is an interval abo.
                viewModel.intervalBegin.postValue(time)
            }
        }
    }

    /**
     * Returns the location name only when the entry and its request are both non-null; a null
     * target gives null.
     */
    override fun getKey(): String? {
        val entry = target as LocationEntry?
        if (entry != null && entry.request != null) {
            return entry.location?.name
        }
        return null
    }

    override fun getViewNavigation(): ViewNavigation {
        return (target as NavigationScreen).viewNavigation
    }

    override fun createItem(model: Any?): PushEntryView {
        target as PushListFragment
        return PushEntryItemView(target.requireContext(), model as PushEntry)
    }

    override fun onSuccess(result: Any?) {
        target as FirebaseMessaging
        result as TopicsSyncer

        // A sync is considered only when auto-init is enabled and the store has an entry at its
        // head.
        if (target.autoInit.isEnabled() && result.store.peek() != null) {
            // The syncing flag is read under the subscriber's lock, and a sync with zero delay is
            // scheduled only if none is running.
            val syncing = synchronized(result) {
                result.syncing
            }
            if (!syncing) {
                result.scheduleSync(0L)
            }
        }
    }

    /**
     * Kind 16 clears the connection shown on the details screen; any other kind cancels a running
     * search task and starts a new search with null and true. The result is always false.
     */
    override fun run(): Boolean {
        if (kind != 16) {
            target as LocationSearchController
            target.searchTask?.cancel()
            target.search(null, true)
        } else {
            target as ConnectionDetailsScreen
            target.connectionView.setConnection(null, null)
        }
        return false
    }

    /**
     * The map data, which may be null, is handed with the target component to the component's
     * static helper.
     */
    fun setMapData(mapData: MapData?) {
        GoogleMapComponent.applyMapData(target as GoogleMapComponent, mapData)
    }
}
