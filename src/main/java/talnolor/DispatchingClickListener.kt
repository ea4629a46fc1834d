/*
 * Routes a click to one of many unrelated actions, chosen by the integer kind fixed at
 * construction. Each branch casts target to the one type it expects, then opens a menu, picker,
 * dialog or search screen, toggles UI state, or forwards to a callback. Branches share no state
 * and none falls through to another. If kind and the real type of target do not match, the cast
 * fails with ClassCastException when the click happens, not at construction. Any kind outside 0 to
 * 28 treats target as a ClickCallbacks.Callback.
 */
package talnolor

import android.animation.ValueAnimator
import android.app.Dialog
import android.app.ProgressDialog
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.data.Location
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.flyout.Flyout
import de.talnolor.positioning.BearingProvider
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.slidinguppanel.SlidingUpPanelLayout
import de.talnolor.tracking.Webbug
import de.talnolor.ui.bottomnavigation.BottomNavigationBar
import de.talnolor.ui.bottomnavigation.BottomNavigationTab
import de.talnolor.ui.view.DialTakeMeThereItemView
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.AccessibilityUtils
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ContactPermissionUtils
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.ResetTimeUtils
import de.talnolor.utils.merger.ConflictResolutionStrategy

/**
 * A [View.OnClickListener] which dispatches the event to an instance, depending on a given [kind].
 */
class DispatchingClickListener(@JvmField val kind: Int, @JvmField val target: Any) : View.OnClickListener {
    /**
     * Only kinds 10 and 17 read v. Kind 17 casts it without a check, so that kind needs v to be a
     * BottomNavigationTab, while kind 10 skips any other view.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = target as EmergencyContactEditFragment
                // Menu item clicks reach the fragment's contactImageHandler through
                // MenuItemDispatcher kind 7. The menu is shown in the child fragment manager under
                // a fixed tag.
                TalnolorBottomSheetMenu(
                    R.menu.haf_emergency_contacts_edit_contact_image_menu, MenuItemDispatcher(
                        7, fragment.contactImageHandler
                    )
                ).show(fragment.childFragmentManager, "editContactIconMenu")
            }
            1 -> {
                val fragment = target as DateFilterFragment

                // The event is tracked when the picker opens, before any date is chosen. The
                // picker starts at the view model's current selected date and reports back through
                // MultiListener kind 6.
                Webbug.trackEvent("datepicker-opened")
                DatePicker(
                    fragment.requireContext(),
                    MultiListener(6, fragment),
                    fragment.viewModel().selectedDate.value
                ).show()
            }
            2 -> {
                val module = target as HomeModuleOneFieldSearchView

                // notifyClicked runs first. Posting null carries no data, only the fact that the
                // field was clicked.
                module.notifyClicked()
                module.viewModel.searchFieldClicked.post(null)
            }
            3 -> {
                val module = target as HomeModuleTakeMeView

                module.notifyClicked()
                TakeMeThereLauncher.launch(
                    module.context,
                    module.targets,
                    module.callback
                )
            }
            4 -> {
                val fragment = target as StationBoardScreen

                val searchRequest = LocationSearchScreen()
                val builder = LocationSearchConfig().also {
                    // When multi-departure is enabled, current position is not offered and the
                    // hint switches to the multi-departure string. Otherwise current position is
                    // offered with the plain station hint.
                    it.setCurrentPositionEnabled(!AppConfig.instance.isMultiDepartureEnabled())
                    it.hint = fragment.getString(if (AppConfig.instance.isMultiDepartureEnabled()) de.talnolor.spf.R.string.haf_hint_station_multi_departure else de.talnolor.spf.R.string.haf_hint_station)

                    val location: Location? = fragment.requestState.current().location
                    // A location of type 98 gives no initial text, and so does a null location.
                    // Any other location prefills its name.
                    it.initialText = if (location != null && location.type != 98) location.name else null
                }

                // The config is applied under the key stationBoardLocation with 600. Navigation
                // uses request value 7, the same as kinds 14 and 19.
                NavigationUtils.applySearchConfig(searchRequest, builder, "stationBoardLocation", 600)
                searchRequest.setTitle(fragment.getString(de.talnolor.spf.R.string.haf_hint_station))
                NavigationUtils.getNavigator(fragment).navigate(searchRequest, 7)
            }
            5 -> {
                val flyout = target as Flyout

                // Nothing happens while the panel ignores touch.
                if (flyout.panel.isTouchEnabled) {
                    // Expanded or anchored panels collapse. From any other state the next step
                    // depends on the slide offset.
                    if (!(flyout.panel.slideState == SlidingUpPanelLayout.PanelState.EXPANDED || flyout.panel.slideState == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                        // An offset below 1, e.g. 0.3, anchors the panel. At offset 1 it expands
                        // at once if no pendingState exists; otherwise EXPANDED is stored as the
                        // pending state instead of being set now.
                        if (flyout.panel.slideOffset < 1) {
                            flyout.panel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
                        } else if (flyout.pendingState == null) {
                            flyout.panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
                        } else {
                            flyout.pendingState = Flyout.PendingState.EXPANDED
                        }
                    } else {
                        flyout.collapse()
                    }
                }
            }
            6 -> {
                val fragment = target as QuickWalkScreen

                Webbug.trackEvent("mapflyout-quickwalk-followmode-enabled")
                // The follow-mode event is cleared on every click. The rest runs only while
                // isFollowing is false, so a second click while following does not register the
                // location, bearing or accuracy listeners again.
                LiveDataUtils.clear(fragment.flyoutState.followModeEvent)
                val handler = fragment.followCurrentPositionHandler
                if (!handler.isFollowing) {
                    handler.isEnabled = true
                    handler.isFollowing = true
                    handler.onFollowModeChanged.invoke(true)
                    handler.lastLocation = null
                    // The camera target is cleared before location updates are requested and the
                    // bearing mode switches to ACTIVE_COMPASS.
                    val mapViewModel: MapViewModel = handler.mapViewModel
                    mapViewModel.setCameraTarget(null)
                    LocationServiceFactory.getLocationService(handler.context).requestLocation(handler.locationListener)
                    LiveDataUtils.update(mapViewModel.bearingUpdateMode, BearingUpdateMode.ACTIVE_COMPASS)
                    BearingProvider.getInstance(handler.context).registerListener(handler.bearingListener, null, -1L)
                    BearingProvider.getInstance(handler.context).addAccuracyListener(handler.accuracyListener)
                    val zoomTarget = handler.zoomTarget
                    // The zoom animation runs only when zoomTarget is set. It animates from
                    // animationStart to animationEnd over animationDuration, and
                    // MapAnimationListener kind 1 applies each frame to the map view model.
                    if (zoomTarget != null) {
                        val animator = ValueAnimator.ofFloat(handler.animationStart, handler.animationEnd)
                        animator.duration = handler.animationDuration
                        animator.addUpdateListener(MapAnimationListener(1, handler.mapViewModel, zoomTarget))
                        animator.start()
                    }
                    // The custom marker is used unless this feature setting is present and false,
                    // since true is the default.
                    if (FeatureSettings.instance.getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
                        LiveDataUtils.update(
                            mapViewModel.positionMarker,
                            PositionMarkerStyle(
                                de.talnolor.android.map.R.drawable.haf_qwd_currpos,
                                de.talnolor.android.map.R.color.haf_map_qwd_accuracy_tint
                            )
                        )
                    }
                }
            }
            7 -> {
                val fragment = target as HintBottomSheet

                fragment.dismiss()
            }
            8 -> {
                val fragment = target as PickerHostFragment

                fragment.picker.show(fragment.childFragmentManager, fragment)
            }
            9 -> {
                // Any zero-argument function works here, and its result is ignored.
                val fragment = target as Function0<*>

                fragment.invoke()
            }
            10 -> {
                val fragment = target as TakeMeThereDial

                // Clicks from any other view type are ignored, and so is a null
                // itemSelectedListener.
                if (v is DialTakeMeThereItemView) {
                    fragment.itemSelectedListener?.onItemSelected(v.item)
                }
            }
            11 -> {
                val fragment = target as RequestTimeScreen

                // A null request time falls back to DateTime(0). The same
                // DateTimeSelectionDispatcher kind 11 receives the result from whichever picker is
                // shown.
                val dateTime = (fragment.viewModel.requestTime as RequestTimeLiveData).value ?: DateTime(0)
                val callback = DateTimeSelectionDispatcher(11, fragment)
                // With time and wheel style enabled, the wheel picker opens without min or max
                // limits. With time enabled alone, DateTimePicker opens with its now and reset
                // buttons hidden and the settings' limits applied. With time disabled, a date-only
                // picker opens with the same limits.
                if (fragment.settings.timeEnabled && fragment.settings.wheelStyle) {
                    DateTimeWheelPicker(fragment.requireContext(), callback, dateTime, true).show()
                } else if (fragment.settings.timeEnabled) {
                    val builder = DateTimePicker(fragment.requireContext(), callback, dateTime, true)
                    builder.nowButtonVisible = false
                    builder.resetButtonVisible = false
                    // updateButtons is called after both visibility flags are set.
                    builder.updateButtons()
                    builder.minTime = fragment.settings.minTime
                    builder.maxTime = fragment.settings.maxTime
                    builder.show()
                } else {
                    val timePickerBuilder = DatePicker(fragment.requireContext(), callback, dateTime)
                    timePickerBuilder.minTime = fragment.settings.minTime
                    timePickerBuilder.maxTime = fragment.settings.maxTime
                    timePickerBuilder.show()
                }
            }
            12 -> {
                val fragment = target as TaxiBookingScreen

                // The positive button goes to TaxiBookingDialogListener kind 0 with the fragment.
                // The negative button goes to DismissDialogListener kind 1. Cancelling the dialog,
                // for example with back, goes to CancelBookingDialogListener.
                val builder = AlertDialog.Builder(fragment.requireActivity())
                builder.setMessage(de.talnolor.spf.R.string.haf_xbook_cancel_taxi_booking_confirmation_message)
                builder.setPositiveButton(de.talnolor.spf.R.string.haf_xbook_cancel_taxi_booking, TaxiBookingDialogListener(0, fragment))
                builder.setNegativeButton(R.string.haf_back, DismissDialogListener(1))
                builder.setOnCancelListener(CancelBookingDialogListener())
                builder.show()
            }
            13 -> {
                val fragment = target as LiveConnectionScreen

                val requestActions = fragment.requestActions.value
                // This click only collapses the options and never expands them.
                requestActions.setOptionsExpanded(false)
            }
            14 -> {
                val fragment = target as TrainSearchScreen

                // Unlike kind 4, current position is always offered and the location's name is
                // prefilled with no type check. A null location gives no initial text, and null is
                // passed where kind 4 passes 600.
                val builder = LocationSearchConfig().also {
                    it.setCurrentPositionEnabled(true)
                    it.initialText = fragment.request.location?.name
                }
                val searchRequest = LocationSearchScreen()

                NavigationUtils.applySearchConfig(searchRequest, builder, "trainsearchRequest", null)
                searchRequest.setTitle(fragment.getString(de.talnolor.spf.R.string.haf_trainsearch_hint_stop_short))
                NavigationUtils.getNavigator(fragment).navigate(searchRequest, 7)
            }
            15 -> {
                val dialog = target as Dialog

                dialog.dismiss()
            }
            16 -> {
                val viewHolder = target as ConnectionOverview.ClusterAdapter

                // The flag flips first, so the redraw and the listener both see the new state.
                // With five items, item 4 is notified. Only opening is tracked, not closing.
                viewHolder.isExpanded = !viewHolder.isExpanded
                viewHolder.notifyItemChanged(viewHolder.getItemCount() - 1)

                viewHolder.expandListener?.onExpandChanged(viewHolder.isExpanded)

                if (viewHolder.isExpanded) {
                    Webbug.trackEvent("tripplanner-overview-cluster-more-opened")
                }
            }
            17 -> {
                val bar = target as BottomNavigationBar

                // The tab is chosen by the tag of its content view.
                bar.selectTab((v as BottomNavigationTab).contentView.tag, true, false)
            }
            18 -> {
                val fragment = target as LoginScreen

                // Null text becomes an empty string, so validation only needs an emptiness check.
                val username = TalnolorTextUtils.nullToEmpty(fragment.usernameInput.text).toString()
                val password = TalnolorTextUtils.nullToEmpty(fragment.passwordInput.text).toString()

                val view = fragment.requireActivity().currentFocus
                if (view != null) {
                    AppUtils.hideKeyboard(fragment.requireContext(), view)
                }

                var valid = true
                // Only the first empty field gets an error, because when stops at the first
                // matching branch. With both fields empty, only the username is marked.
                when {
                    TextUtils.isEmpty(username) -> {
                        fragment.usernameLayout?.error = fragment.getString(de.talnolor.spf.R.string.haf_error_username_empty)
                        valid = false
                    }
                    TextUtils.isEmpty(password) -> {
                        fragment.passwordLayout?.error = fragment.getString(de.talnolor.spf.R.string.haf_error_password_empty)
                        valid = false
                    }
                }

                if (valid) {
                    // The progress dialog is created on the first valid attempt and shown again on
                    // later ones. Authentication then runs on a new thread, so the click handler
                    // returns before it finishes.
                    val dialog = fragment.progressDialog
                    if (dialog == null) {
                        fragment.progressDialog =
                            ProgressDialog.show(fragment.context, "", fragment.getString(de.talnolor.spf.R.string.haf_process_authenticate), true)
                    } else {
                        dialog.show()
                    }
                    Thread(AuthenticationRunnable(fragment, username, password, 2)).start()
                }
            }
            19 -> {
                val fragment = target as SyncSettingsScreen

                val manager = SyncDataManager.getInstance()
                // The entry under dataKey is merged with a null value using TAKE_OURS before the
                // setup screen opens.
                manager.repository.merge(null, SyncDataManager.Entry(manager.dataKey, null), null, ConflictResolutionStrategy.TAKE_OURS)

                val setupScreen = SyncSetupScreen()
                NavigationUtils.getNavigator(fragment).navigate(setupScreen, 7)
            }
            20 -> {
                val viewHolder = target as ListAdapter.PlannerScreenState

                (viewHolder.getBoundItem() as? ClickableListItem)?.run {
                    clickListener?.onItemClicked(data)
                }
            }
            21 -> {
                val holder = target as ConnectionViewModel

                val item = holder.selectedConnection.value
                // The current connection is selected again with true. Nothing happens when no
                // connection is selected.
                if (item != null) {
                    holder.select(item, true)
                }
            }
            22 -> {
                val fragment = target as ConnectionRequestScreenActions

                Webbug.trackEvent("tripplanner-switchdirections-pressed")
                // LOCATIONS_SWITCHED is dispatched before the locations are swapped and the vias
                // reversed, and updateRequest runs last.
                fragment.requestState.run {
                    changes.dispatch(RequestChange.LOCATIONS_SWITCHED)
                    switchLocations()
                    reverseVias()
                    updateRequest()
                }
                // The time resets according to the time settings' reset mode. With a screen reader
                // on, the switch is announced after a 100 ms delay. The search is triggered last,
                // after the switch and the time reset.
                fragment.timeController.setTime(ResetTimeUtils.newResetTime(fragment.timeController.timeSettings.getResetMode()))
                if (AccessibilityUtils.isScreenReaderEnabled(fragment.context)) {
                    fragment.announcement.delayMillis = 100
                    fragment.announceSwitch()
                }
                fragment.getSearchTrigger().trigger()
            }
            23 -> {
                val dialogFragment = target as NoticeViewModel
                EventUtils.emit(dialogFragment.closeEvent)
            }
            24 -> {
                val fragment = target as TakeMeThereDialog

                val contact = fragment.selectedContact
                // Without a selected contact nothing happens. The anchor view and click time are
                // set on the handler before clickEvent is sent, so both are already in place when
                // the event goes out.
                if (contact != null) {
                    val anchorView = fragment.dialog?.window?.decorView
                    Webbug.trackEvent("takemethere-contact-pressed")
                    val clickHandler = contact.clickHandler
                    clickHandler.anchorView = anchorView
                    clickHandler.clickTime = DateTimeUtils.getCurrentTimeMillis()
                    clickHandler.clickEvent.send(Unit)
                }
            }
            25 -> {
                val viewHolder = target as CollapsibleViewHolder

                viewHolder.toggleExpanded()
            }
            26 -> {
                val fragment = target as LocationSearchScreen

                // The user-closed flag is stored before the permission info dialog is shown in the
                // parent fragment manager.
                ContactPermissionUtils.setUserClosedPermissionInfo(true)
                ContactPermissionInfoDialog().show(fragment.parentFragmentManager, null)
            }
            27 -> {
                val fragment = target as MessageDialog
                fragment.dismiss()
            }
            28 -> {
                // A null searchListener makes the click do nothing. Otherwise the listener learns
                // whether the button is in offline mode.
                val host = (target as OnlineOfflineSearchButton).searchListener
                host?.onSearch(target.isOffline())
            }
            else -> {
                (target as ClickCallbacks.Callback).execute()
            }
        }
    }
}
