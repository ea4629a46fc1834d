/*
 * Forwards changes from an androidx.lifecycle Observer to many unrelated screens, views and
 * controllers through one class. The integer id fixed at construction picks a branch of onChanged,
 * which casts target and the new value to the types that branch expects and then updates UI or
 * state. Each id is tied to one receiver type, so a mismatched target or value fails with a
 * ClassCastException on the first change. Nothing is kept between calls; all state read or written
 * lives on the target. Ids 0 to 22 have their own branches, and every other id falls through to
 * the text-dialog branch.
 */
package haf

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.widget.Toast
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.Journey
import de.talnolor.home.view.HomeModuleMapView
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.Text
import de.talnolor.utils.UiUtils
import de.talnolor.utils.isItTrue
import java.io.IOException
import de.talnolor.map.screen.MapScreen
import talnolor.CustomListAdapter
import talnolor.DialogButtonListener
import talnolor.JourneyDetailsScreen
import talnolor.LiveMapSettings
import talnolor.PushSubscription
import androidx.lifecycle.Observer

/**
 * Observer that hands a changed value to its target; [id] selects how the value is handled.
 */
class ChangeObserver(val id: Int, val target: Any) : Observer<Any?> {

    /**
     * Runs on every emission; branches 2, 8, 11, 12, 19 and 21 never read the value and use the
     * emission only as a trigger.
     */
    override fun onChanged(value: Any?) {
        when (id) {
            // Pass-through: the value is handed on unchanged, including null.
            0 -> (target as ValueReceiver).receive(value)

            1 -> {
                val editState = target as EmergencyContactEditViewModel.EditState
                val drawable = value as Drawable?
                editState.hasImage = drawable != null
                val userImage = editState.owner.contact
                // The check is by reference (!==), so an equal but distinct Drawable instance
                // still counts as changed; with no stored contact, any emission, even null, counts
                // as changed.
                editState.imageChanged = userImage == null || userImage.drawable !== drawable
                // updateState runs after both flags are written, so it sees the new hasImage and
                // imageChanged.
                editState.updateState()
            }

            2 -> {
                val view = target as HomeModuleMapView
                view.updateMapView()
                // Either opens a full MapScreen, or reuses the map view model found for this
                // activity and navigation and moves its camera.
                if (view.opensMapScreen) {
                    // initialZoom is set only when the view has a location, while trackLocation is
                    // set to false in every case.
                    val update = MapViewSettings()
                    view.location?.let {
                        update.initialZoom = HomeModuleMapView.toZoomPosition(it)
                    }
                    update.trackLocation = false
                    MapScreen.Builder(update).show(view.navigation)
                } else {
                    val viewModel = ScreenUtils.getMapViewModel(
                        view.activity,
                        view.navigation
                    )
                    // If no map view model is found, this branch does nothing beyond the
                    // updateMapView call above.
                    viewModel?.let {
                        it.clearSelection()
                        // With a location the camera zooms to that location's zoom position; with
                        // none it falls back to the current position.
                        view.location?.let {
                            it2 -> it.zoomTo(HomeModuleMapView.toZoomPosition(it2))
                        } ?: run {
                            it.zoomToCurrentPosition()
                        }
                    }
                }
            }

            3 -> {
                val screen = target as StationTableOverviewScreen
                val extended = (value as Boolean?).isItTrue()
                val options = screen.overviewOptions
                // The flag is written before applyChanges, so the options are applied with the new
                // extended state.
                options.showExtended = extended
                options.applyChanges()
            }
            4 -> (target as OptionDescriptionView).setDescriptionText(value as CharSequence?)
            5 -> {
                val screen = target as RequestOptionsScreen
                // A null value counts as not extended.
                val extended = value as Boolean? ?: false
                screen.extendedOptionsButton.isActivated = extended
                screen.extendedOptionsButton.contentDescription = if (extended) {
                    screen.getString(R.string.haf_descr_options_extended_search_options_checked)
                } else {
                    screen.getString(R.string.haf_descr_options_extended_search_options)
                }
                // Swiping is enabled only when extended options are shown and
                // REQUEST_OPTION_SWIPE_TO_DELETE is true, which defaults to false; the ?. call
                // skips this when there is no description view.
                screen.optionDescriptionView?.setSwipeEnabled(
                    extended && AppConfig.current.getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false)
                )
            }
            // A null value clears the list's adapter.
            6 -> (target as CustomListView).adapter = value as CustomListAdapter?
            7 -> UiUtils.showToast((target as MessageScreen).context, value as String?)

            8 -> (target as RefreshController).update()
            9 -> {
                val controller = target as MobilityMapController
                // The camera event is stored before the configuration check, so it is kept even
                // when no query is loaded.
                controller.lastCameraEvent = value as CameraEvent?
                val configuration = controller.viewModel.mapConfiguration.value as MapConfiguration?
                if (configuration != null) {
                    val mobilityMap = configuration.mobilityMapConfiguration
                    // A fresh query is loaded only when a mobility map configuration exists and is
                    // enabled; a missing configuration loads nothing.
                    if (mobilityMap != null && mobilityMap.enabled.isItTrue()) {
                        controller.load(controller.createQuery(null))
                    }
                }
            }

            10 -> {
                val defaultMapContent = target as DefaultMapContent
                val liveTrainModel = value as LiveMapSettings
                // The value is cast to a non-null LiveMapSettings, so a null emission throws;
                // enabled picks the active or inactive icon.
                val realtimeImageId = if (liveTrainModel.enabled) {
                    de.talnolor.android.map.R.drawable.haf_mapplanner_livemap_active
                } else {
                    de.talnolor.android.map.R.drawable.haf_mapplanner_livemap_inactive
                }
                defaultMapContent.liveMapButton.setImageResource(realtimeImageId)
            }

            11 -> {
                // Shows the generic operation-error text as a long toast; the emitted value is not
                // read.
                UiUtils.showToast(
                    (target as BookingDetailsScreen).context,
                    (target as BookingDetailsScreen).resources.getString(R.string.haf_xbook_error_operation),
                    Toast.LENGTH_LONG
                )
            }

            12 -> {
                // Same long error toast as id 11, for the booking list screen.
                UiUtils.showToast(
                    (target as BookingListScreen).context,
                    (target as BookingListScreen).resources.getString(R.string.haf_xbook_error_operation),
                    Toast.LENGTH_LONG
                )
            }

            13 -> {
                val screen = target as MessageDialogScreen
                val builder = androidx.appcompat.app.AlertDialog.Builder(screen.requireContext())
                // The value is a string resource id; it is resolved here and shown in an alert
                // with a single OK button.
                val message = screen.requireContext().getString(value as Int)
                builder.setMessage(message)
                builder.setPositiveButton(R.string.haf_ok, DialogButtonListener(2))
                builder.create().show()
            }
            14 -> {
                val screen = target as TicketListScreen
                // IOExceptions get a fixed offline message; any other error, including null, goes
                // through ErrorMessageFormatter.
                val error = value as Throwable?
                UiUtils.showToast(
                    screen.requireContext(),
                    if (error is IOException) {
                        screen.getString(R.string.haf_ticket_list_offline)
                    } else {
                        ErrorMessageFormatter.formatErrorForOutput(screen.requireContext(), error)
                    }
                )
            }
            15 -> {
                val screen = target as talnolor.ChangePasswordFragment
                val result = value as Int?
                if (result != null) {
                    if (screen.context != null) {
                        // 0 means success: a short toast, then the navigation host goes back; any
                        // other code opens an error dialog with the status string that
                        // CloudManager gives for it.
                        if (result == 0) {
                            Toast.makeText(screen.context, R.string.haf_mmi_change_password_successful, Toast.LENGTH_SHORT).show()
                            talnolor.TalnolorUtils.getNavigationHost(screen).goBack()
                        } else {
                            AlertDialog.Builder(screen.context).setTitle(R.string.haf_error_caption)
                                .setNegativeButton(R.string.haf_ok, null)
                                .setMessage(talnolor.CloudManager.getStatusString(result, screen.requireContext())).show()
                        }
                    }
                }
            }

            16 -> (target as ItemListPresenter).setItems(value as MutableList<*>?)
            17 -> {
                val screen = target as PushAboScreen
                val abo = value as PushSubscription?
                if (abo != null) {
                    screen.aboPresenter = PushAboPresenter(abo, ScreenUtils.getHostActivity(screen))
                    val viewModel = ScreenUtils.getViewModelProvider(screen).get(PushAboViewModel::class.java)
                    viewModel.loadAbo(abo, false)
                    // The edit action is added for every subscription except a ConnectionPushAbo
                    // while PUSH_HIDE_SINGLE_PUSH_OPTIONS is true.
                    if (abo !is ConnectionPushAbo || !AppConfig.current.getBoolean("PUSH_HIDE_SINGLE_PUSH_OPTIONS", false)) {
                        screen.addSimpleMenuAction(R.string.haf_text_push_edit, 0, SimpleMenuAction(10, screen, abo))
                    }
                } else {
                    screen.contentView.post(PostedTask(21, screen))
                }
            }
            18 -> {
                val screen = target as ConnectionDetailsScreen
                UiUtils.showToast(
                    screen.requireContext(),
                    ErrorMessageFormatter.formatErrorForOutput(screen.requireContext(), value as Throwable?)
                )
            }
            19 -> (target as InfoBottomSheet).dismiss()
            20 -> {
                val screen = target as JourneyDetailsScreen
                // The journey is set first, then the three adapters are rebuilt from the header,
                // footer and header-info message groups; headerInfoMessageAdapter is assigned
                // before being handed to directionView, and both bind calls run last.
                screen.journey = value as Journey?
                val groups = MessageGroups.getInstance(screen.requireContext())
                screen.headerMessageAdapter = MessageAdapter(screen.requireContext(), groups.getGroup("JourneyDetailsHeader"), screen.messageContext())
                screen.footerMessageAdapter = MessageAdapter(screen.requireContext(), groups.getGroup("JourneyDetailsFooter"), screen.messageContext())
                screen.headerInfoMessageAdapter = MessageAdapter(screen.requireContext(), groups.getGroup("JourneyDetailsHeaderInfo"), screen.messageContext())
                screen.bindHeader()
                screen.directionView?.setMessageAdapter(screen.headerInfoMessageAdapter)
                screen.bindMessages()
            }
            21 -> (target as ItemListScreen).listAdapter.refresh()

            22 -> {
                val screen = target as MapLauncherScreen
                val builder = MapScreen.Builder()
                // A null value sets a null mode; the builder is shown on the screen's navigation.
                builder.mode = value as MapScreenMode?
                builder.show(ScreenUtils.getNavigation(screen))
            }
            else -> {
                // Reached for any id outside 0 to 22, such as 23 or -1; value must be a non-null
                // Text, resolved against the screen's context and shown with only a Cancel button.
                val screen = target as TextMessageScreen
                val text = value as Text
                val builder = androidx.appcompat.app.AlertDialog.Builder(screen.requireContext())
                val context = screen.requireContext()
                builder.setMessage(text.get(context))
                builder.setNegativeButton(R.string.haf_cancel, NegativeButtonListener(2))
                builder.show()
            }
        }
    }
}
