/*
 * Turns one click or menu action into one of many screen-specific reactions: the integer kind
 * chosen at construction picks a branch, and the target is cast to the type that branch expects.
 * The same instance serves as a View.OnClickListener and as a Runnable, and run forwards to
 * onClick with no view. A kind paired with a target of another type fails with a
 * ClassCastException when clicked. Any kind not matched below, including negatives and values
 * above 26, falls to the last branch and treats the target as an OnlineOfflineSearchButton.
 */
package talnolor

import android.os.Bundle
import android.util.Pair
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.app.menu.navigationactions.MyTrain
import de.talnolor.app.menu.navigationactions.TrainSearch
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Journey
import de.talnolor.data.MapConfigs
import de.talnolor.data.Location
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.map.screen.MapScreen
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.AppUtils
import kotlinx.coroutines.launch

class ClickDispatcher(private val kind: Int, private val target: Any?) : View.OnClickListener, Runnable {
    /** As a menu action: the kind's branch without a view. */
    override fun run() = onClick(null)

    /**
     * Dispatches purely on kind. The view is only forwarded in kind 4, so when this runs as a
     * Runnable that listener receives null.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Dialling needs both the call's listener and the contact list's listener; if
                // either is null the click does nothing.
                val emergencyCall = target as EmergencyCall
                val listener = emergencyCall.listener
                if (listener != null) {
                    val phoneNumber = emergencyCall.contact.phoneNumber
                    val contactListener = (listener as EmergencyContactClickHandler).contactList.listener
                    if (contactListener != null) {
                        val dialer = contactListener as EmergencyDialer
                        // dialPhoneNumber returning false means no call could be started, and only
                        // then is the "not possible" alert shown.
                        if (!AppUtils.dialPhoneNumber(dialer.context, phoneNumber)) {
                            val builder = AlertDialog.Builder(dialer.context)
                            builder.setTitle(R.string.haf_emergency_not_possible)
                            builder.setMessage(R.string.haf_emergency_no_phone_app)
                            builder.setPositiveButton(R.string.haf_ok, null)
                            builder.show()
                        }
                    }
                }
            }
            1 -> {
                val fragment = target as EventDetailsFragment
                Webbug.trackEvent("events-detailmap-pressed")
                val context = fragment.requireContext()
                val mapScreen = EventMapScreen()
                // Falls back to the "default" map configuration when no "events" configuration is
                // available for this context.
                val mapConfig = if (!MapConfigs.isAvailable(context, "events")) "default" else "events"
                mapScreen.arguments = MapScreen.Companion.createArguments(mapConfig, "event_details", 14)
                mapScreen.setTitle(de.talnolor.android.events.R.string.haf_title_event_details_map)
                Navigation.of(fragment).showScreen(mapScreen, 7)
                Webbug.trackScreen(context, "events-detailmap")
            }
            2 -> {
                (target as HomeModuleOneFieldSearchView).openSearch()
            }
            3 -> {
                val store = (target as SwitchController).store
                val current = store.current as StationTableRequestParams
                // Builds a fresh params object from the current from-location, date/time and
                // exclude-vias flag, and stores it via set.
                store.set(StationTableRequestParams(current.fromLocation, current.dateTime, current.excludeVias))
            }
            4 -> {
                val listener = (target as ToggleHandler).clickListener
                if (listener != null) {
                    listener.onClick(view)
                }
            }
            5 -> {
                val fragment = target as StationBoardFragment
                Webbug.trackEvent("stationboard-overview-more-pressed")
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    // The loading state is set synchronously before loadMore is launched in the
                    // view model's scope, so the state is already LOADING when the coroutine
                    // starts.
                    viewModel.loadingState.value = LoadingState.LOADING
                    viewModel.scope.launch { viewModel.loadMore() }
                }
                // Set even when the view model is null, so the request is still recorded.
                fragment.moreRequested = true
            }
            6 -> {
                (target as MapScreenFragment).getMapViewModel().setFollowingPosition(false)
            }
            7 -> {
                (target as ConfirmDialogFragment).dismiss()
            }
            8 -> {
                val listener = (target as ItemActions).listener
                if (listener != null) {
                    listener.onClicked()
                }
            }
            9 -> {
                val listener = (target as ItemAdapter).listener
                if (listener != null) {
                    listener.onClicked()
                }
            }
            10 -> {
                val fragment = target as TaxiBookingDetailsFragment
                // Refreshing is skipped until a booking has been loaded.
                if (fragment.viewModel.booking.value != null) {
                    fragment.viewModel.refresh()
                }
            }
            11 -> {
                val dialog = target as FilterDialog
                // A checked box selects this dialog's value; an unchecked box clears the selection
                // to null.
                dialog.filter.selectedValue = if (dialog.checkBox.isChecked) dialog.value else null
            }
            12 -> {
                val dialog = target as DateTimePickerDialog
                // Replaces the dialog's time with the current time, rounded by the dialog's
                // DateTime helper, and confirms it at once, so this acts as a "now" shortcut.
                val now = DateTime()
                now.round(1)
                dialog.dateTime = now
                dialog.confirm()
            }
            13 -> {
                val fragment = target as ProfileEditFragment
                // The account deletion question only proceeds through the TaskDispatcher passed to
                // show, which receives the same fragment.
                ConfirmDialog(fragment.requireContext(), R.string.haf_yes, R.string.haf_mmi_delete_account_question)
                    .show(TaskDispatcher(14, fragment))
            }
            14 -> {
                val holder = target as SubscriptionAdapter.EntryViewHolder
                // Only entry items react; any other item type bound to this holder is ignored.
                if (holder.getItem() is EntryItem) {
                    val item = holder.getItem() as EntryItem
                    val listener = item.listener
                    if (listener != null) {
                        listener.onEntrySelected(item.entry)
                    }
                }
            }
            15 -> {
                val fragment = target as AboBoardingFragment
                val builder = AlertDialog.Builder(fragment.requireContext())
                val title = fragment.requireContext().resources.getString(R.string.haf_push_start)
                builder.setTitle(title)
                val journey: Journey? = fragment.viewModel.journey.value
                val stops: List<Pair<Location, Int>>
                if (journey != null) {
                    // Collects each start candidate with its index in allStops, not its position
                    // in this filtered list. For example, with three stops where only the last has
                    // departureTime -1, the list becomes (stop0, 0), (stop1, 1).
                    val startStops = ArrayList<Pair<Location, Int>>()
                    stops = startStops
                    val allStops = journey.allStops
                    val count = allStops.getStopCount()
                    for (i in 0 until count) {
                        val stop = allStops.getStop(i)
                        // Only stops with a departure can start the push subscription.
                        if (stop.departureTime >= 0) {
                            startStops.add(Pair(stop.location, i))
                        }
                    }
                } else {
                    // Without a journey the adapter is built from an empty list, and the dialog
                    // still opens with just its title.
                    stops = emptyList()
                }
                val adapter = fragment.createAdapter(stops)
                // The DialogClickDispatcher gets both the fragment and the adapter, so a chosen
                // row can be resolved against the same list shown.
                builder.setAdapter(adapter, DialogClickDispatcher(1, fragment, adapter))
                builder.show()
            }
            16 -> {
                val fragment = target as ScheduleFragment
                // The picker starts from the view model's current date/time, which may be null.
                // Its result goes back to the fragment through CallbackDispatcher kind 12.
                DateTimePickerDialog(fragment.requireContext(), CallbackDispatcher(12, fragment), fragment.viewModel.dateTime.value as DateTime?, false).show()
            }
            17 -> {
                val fragment = target as PushAboFragment
                fragment.permissionRequester.request(fragment.requireContext(), ResultDispatcher(22, fragment))
            }
            18 -> {
                val fragment = target as TripPlannerFragment
                // The plan is saved before leaving the screen, so it is stored even though the
                // fragment is being left.
                fragment.viewModel.save()
                Navigation.of(fragment).goBack()
            }
            19 -> {
                // The cast allows a null target, in which case the click does nothing.
                val callback = target as ConnectionCallbacksImpl?
                if (callback != null) {
                    callback.invoke()
                }
            }
            20 -> {
                val actions = target as GPSProviderView
                Webbug.trackEvent("tripplanner-currentposition-pressed")
                // With every location permission granted, the position is requested directly;
                // otherwise a snackbar explains the missing permission and offers a SnackbarAction
                // bound to the same view.
                if ((actions.locationPermissionChecker.value as LocationPermissionChecker).areAllPermissionsGranted()) {
                    actions.requestCurrentPosition(100)
                } else {
                    val message = actions.context.getString(R.string.haf_permission_location_snackbar)
                    actions.showSnackbar(message, actions.context.getString(R.string.haf_permission_location_snackbar_action), SnackbarAction(actions))
                }
            }
            21 -> {
                (target as ContactPermissionInfoDialog).dismiss()
            }
            22 -> {
                val listener = (target as TextDialogFragment).listener
                if (listener != null) {
                    listener.onClose()
                }
            }
            23 -> {
                val screen = target as JourneyDetailsScreen
                // The journey is stored as "my train" on both paths below, before the
                // configuration decides what happens next.
                MyTrainStore.journey = screen.journey
                // The flag defaults to false, so unless configured the screen closes and opens the
                // my-train screen.
                if (AppConfig.config.getBoolean("TRAININFO_TAKE_AS_MY_TRAIN_SETS_START", false)) {
                    screen.useAsDeparture()
                } else {
                    // Goes back first, then looks up Navigation again for the new screen. The
                    // journey is passed as JSON under the extra key, and a null journey puts a
                    // null string.
                    Navigation.of(screen).goBack()
                    val navigation = Navigation.of(screen)
                    val journey = screen.journey
                    val myTrainScreen = MyTrainScreen()
                    val bundle = Bundle()
                    bundle.putString("de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_JOURNEY", journey?.let(JourneyGson::journeyToJson))
                    myTrainScreen.arguments = bundle
                    navigation.showScreenForAction(myTrainScreen, MyTrain, 12)
                }
            }
            24 -> {
                val input = (target as ClearableInputFragment).inputView
                if (input != null) {
                    // Assigning null to the text clears the field; a fragment whose input view is
                    // not available is left unchanged.
                    input.text = null
                }
            }
            25 -> {
                AppUtils.openSystemPermissionSettingsForApp((target as LocationSearchFragment).requireContext())
            }
            26 -> {
                Navigation.of(target as TrainSearchScreen).navigateTo(TrainSearch)
            }
            else -> {
                // Catch-all for every unmatched kind; it starts a search with true when a search
                // listener is set.
                val listener = (target as OnlineOfflineSearchButton).searchListener
                if (listener != null) {
                    listener.onSearch(true)
                }
            }
        }
    }
}
