/*
 * Routes a View click to one of many unrelated screen actions chosen by the integer type fixed at
 * construction, with target supplying the object the action works on. Each branch casts target,
 * then calls into it directly, builds and shows a dialog, navigates through
 * JsonUtil.getNavigation, or passes the same target to a further listener class such as
 * ControllerClickListener, ActionDispatcher or TrainPosModeListener, so later callbacks reach it.
 * No state is kept between clicks, and the view argument is read only by branches that need a
 * context, an anchor or a comparison with the clicked view.
 */
package talnolor

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import de.talnolor.app.AppSettings
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.maps.floorchooser.FloorChooserAdapter
import de.talnolor.maps.floorchooser.FloorChooserBottomSheetContent
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.positioning.LocationService
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.material.SnackbarUtils

/**
 * One listener class shared by many screens. type picks the branch, and target must be the object
 * that branch casts it to, or the click fails with a ClassCastException. Any unlisted type falls
 * to the final branch, which needs a TalnolorViewNavigation.
 */
class ClickDispatcher2(@JvmField val type: Int, @JvmField val target: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> (target as SelectionFragment).select(null)
            1 -> {
                val fragment = target as EventOverviewFragment
                Webbug.trackEvent("events-categorypicker-pressed")
                // Toggles the picker: each click passes the inverse of its current shown state.
                fragment.showCategoryPicker(!fragment.categoryPickerShown)
            }
            2 -> {
                val controller = target as SwitchController
                // Without every permission granted, no position is resolved; a snackbar offers an
                // action that forwards to the same controller.
                if (controller.permissionChecker.areAllPermissionsGranted()) {
                    val location: Location = LocationUtils.createCurrentPosition(view!!.context)
                    val resolver = controller.locationResolver
                    // A fresh result listener is attached before resolve so the outcome reaches
                    // the current-position button.
                    resolver.resultListener = SwitchController.ResolveListener(resolver, controller.currentPositionButton)
                    controller.locationResolver.resolve(location, 600)
                    controller.viewModel.resolvingPosition.postValue(true)
                    // With the flag absent, the default true disables the button while the
                    // position resolves; with the flag false it stays enabled.
                    controller.currentPositionButton!!.isEnabled =
                        !FeatureConfig.instance.getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)
                } else {
                    val snackbar = SnackbarUtils.createSnackbar(
                        controller.snackbarAnchor,
                        R.string.haf_permission_location_snackbar,
                        Snackbar.LENGTH_LONG
                    )
                    snackbar.setAction(R.string.haf_permission_location_snackbar_action, ControllerClickListener(controller, 1))
                    snackbar.show()
                }
            }
            3 -> {
                val listener = target as FloorChooserAdapter.OnChooserClickListener?
                if (listener != null) {
                    // The listener must also be a CallbackHolder whose owner is a
                    // FloorChooserView, otherwise this cast throws.
                    val floorChooserView = (listener as CallbackHolder).owner as FloorChooserView
                    val floorModel = floorChooserView.floorModel
                    // The sheet opens only once the floor model exists and its floors value is
                    // non-null; otherwise the click does nothing.
                    if (floorModel != null && floorModel.floors.value != null) {
                        // A new dialog is created on each click and stored on the view, replacing
                        // any earlier reference.
                        floorChooserView.bottomSheetDialog = BottomSheetDialog(floorChooserView.context, 0)
                        val content = FloorChooserBottomSheetContent(floorChooserView.context)
                        content.setup(floorChooserView.floorModel, floorChooserView.floorSelection, ActionDispatcher(6, floorChooserView))
                        floorChooserView.bottomSheetDialog.setContentView(content)
                        floorChooserView.bottomSheetDialog.show()
                    }
                }
            }
            4 -> {
                val fragment = target as LiveMapFragment
                val config = fragment.viewModel.zugPosModeConfig.value as ZugPosModeConfig?
                if (config != null) {
                    val modes: List<TalnolorDataTypes.ZugPosMode> = config.availableModes()
                    // Labels are built in the same order as modes, so dialog item positions line
                    // up with the mode list.
                    val labels = Array<CharSequence>(modes.size) { fragment.modeLabel(modes[it]) }
                    AlertDialog.Builder(fragment.requireContext())
                        .setTitle(de.talnolor.android.map.R.string.haf_livemap_trainposmode_title)
                        .setItems(labels, TrainPosModeListener(0, config, fragment))
                        .create()
                        .show()
                }
            }
            5 -> {
                val callbacks = (target as ButtonDialogFragment).callbacks
                // The dialog is closed before the action runs, so the action sees it already
                // closed.
                callbacks.dialog.close()
                callbacks.action.execute()
            }
            6 -> (target as MenuButtonFragment).menuHelper.showAt(view!!)
            7 -> {
                val fragment = target as KidsOnboardingFragment
                // The onboarding flag is stored before navigating, so it is saved even when no
                // pending screen exists.
                AppSettings.getInstance().storage.put("kidsAppOnboarding", "1")
                val pending = JsonUtil.getNavigation(fragment).pendingScreen
                if (pending != null) {
                    JsonUtil.getNavigation(fragment).navigateTo(pending)
                }
            }
            // Any zero-argument function works as target; its return value is discarded.
            8 -> (target as Function0<*>).invoke()
            9 -> (target as FavoritesFragment).requireViewModel().favorites.reload()
            10 -> {
                val fragment = target as BookingMapFragment
                // Without location permission the screen goes back instead of asking for the last
                // location.
                if (fragment.hasLocationPermission()) {
                    (fragment.locationService.value as LocationService).getLastLocation(LastLocationCallback(1, fragment))
                } else {
                    JsonUtil.getNavigation(fragment).goBack()
                }
            }
            11 -> {
                val fragment = target as EmobilRideFragment
                val context = fragment.context
                // A fragment not attached has no context, and then no dialog is shown.
                if (context != null) {
                    AlertDialog.Builder(context)
                        .setTitle(R.string.haf_xbook_emobil_end_ride_dialog_title)
                        .setMessage(fragment.endRideMessage)
                        .setPositiveButton(R.string.haf_xbook_emobil_end_ride_dialog_positive, EndRideClickListener(0, fragment))
                        .create()
                        .show()
                }
            }
            12 -> {
                val optionView = target as CheckableOptionView
                // The options are disabled exactly when the checkbox is unchecked, read at click
                // time, and the view refreshes afterwards.
                optionView.options.disabled = !optionView.checkBox.isChecked
                optionView.update()
            }
            13 -> {
                val row = target as CheckableRow
                val checkBox: CompoundButton = row.checkBox
                // Only clicks on the checkbox or the label copy its state into the row; clicks
                // from other views are ignored.
                if (view === checkBox || view === row.label) {
                    row.checked = checkBox.isChecked
                }
            }
            14 -> {
                val fragment = target as ProfileEditFragment
                JsonUtil.getNavigation(fragment).push(PersonalDataFragment(de.talnolor.cloud.model.MMIPersonalData()), 7)
            }
            15 -> {
                val fragment = target as RegistrationScreen
                // validate the registration input, 0 means valid
                var error = 0
                if (AppUtils.isDeviceOnline(fragment.requireContext())) {
                    val model = fragment.viewModel
                    if (TextUtils.isEmpty(model.email.value)) {
                        error = R.string.haf_mmi_register_no_email
                    } else if (!TextUtils.isEmpty(model.password.value) && !TextUtils.isEmpty(model.passwordRepeat.value)) {
                        if (model.password.value != model.passwordRepeat.value) {
                            error = R.string.haf_mmi_register_passwords_not_matching
                        } else if (model.termsAccepted.value != true) {
                            error = R.string.haf_mmi_register_agb_not_accepted
                        }
                    } else {
                        error = R.string.haf_mmi_register_no_password
                    }
                } else {
                    error = R.string.haf_error_device_offline
                }
                if (error == 0) {
                    val context = view!!.context
                    val model = fragment.viewModel
                    var result: EventLiveData<Int>? = null
                    // When a registration task is already running, result stays null, so this
                    // click neither starts a task nor observes anything.
                    if (!RegisterViewModel.RegisterTask.running) {
                        result = EventLiveData()
                        ConcurrencyUtils.runOnBackgroundThread(
                            RegisterViewModel.RegisterTask(result, model.email.value, model.password.value, context.applicationContext)
                        )
                    }
                    if (result != null) {
                        // The observer is bound to the fragment's lifecycle, so results arrive
                        // only while it is active.
                        result.observe(fragment, RegisterResultObserver(fragment, result))
                    }
                } else {
                    // error holds a string resource id, which Toast resolves to its text.
                    Toast.makeText(view!!.context, error, Toast.LENGTH_LONG).show()
                }
            }
            16 -> {
                val holder = target as SubscriptionAdapter.EntryViewHolder
                // Only SelectableEntry items react; any other bound item, or a null listener,
                // makes the click do nothing.
                if (holder.boundItem() is SelectableEntry) {
                    val entry = holder.boundItem() as SelectableEntry
                    val listener = entry.listener
                    listener?.onEntrySelected(entry.data)
                }
            }
            17 -> {
                val fragment = target as ScopedSettingsFragment
                val scope = fragment.scopeName
                val detailsFragment = ScopedDetailsFragment()
                val bundle = Bundle()
                // The scope name is passed to the details screen under this key so it can use the
                // same scope.
                bundle.putString("ScopedViewModels.scopeName", scope)
                detailsFragment.arguments = bundle
                JsonUtil.getNavigation(fragment).push(detailsFragment, 7)
            }
            18 -> {
                val fragment = target as PushLeadTimeFragment
                val builder = AlertDialog.Builder(fragment.requireContext())
                builder.setTitle(fragment.resources.getString(R.string.haf_push_lead_time))
                val adapter = ArrayAdapter<Any>(fragment.requireContext(), android.R.layout.simple_list_item_1)
                // Dialog rows are the fragment's lead times in their stored order, shown with a
                // one-line list layout.
                adapter.addAll(fragment.leadTimes)
                builder.setAdapter(adapter, LeadTimeClickListener(4, fragment))
                builder.show()
            }
            19 -> {
                val fragment = target as PushReminderFragment
                fragment.showTimeChoice(
                    R.array.haf_push_reminder_time_leave_minutes,
                    R.string.haf_push_reminder_leave,
                    ClickListener2(7, fragment)
                )
            }
            20 -> (target as OverviewViewModel).refresh()
            21 -> (target as StateHolder).handleClick()
            22 -> (target as ContactPermissionInfoDialog).dismiss()
            23 -> (target as TextDialogFragment).dialogController().close()
            24 -> {
                val fragment = target as EditScreenFragment
                // Changes are applied before going back, so the previous screen can already see
                // them.
                fragment.applyChanges()
                JsonUtil.getNavigation(fragment).goBack()
            }
            25 -> (target as FavoriteLocationFragment).favoriteViewModel().resetLocation()
            26 -> (target as TariffTemplate.TariffLink).open()
            27 -> {
                val locationView = target as LocationView
                // The info shown uses the location and info mode currently held by the view's
                // model.
                UiUtils.showLocationInfo(locationView, locationView.locationModel.location(), locationView.locationModel.infoMode())
            }
            else -> NavigationRequest.Builder().start(target as TalnolorViewNavigation)
        }
    }
}
