/*
 * One listener object implements many callback interfaces for several screens. `target` is the
 * screen or view it acts on, and `kind` picks the branch in methods that serve more than one
 * target (insets, results, time selection). Every method casts `target` to the type it needs, so a
 * listener must be created with a target matching the callbacks that will actually fire; otherwise
 * the cast throws. Most callbacks forward data into the target's view model or start work on it,
 * such as a search thread, a push request or a background refresh.
 */
package talnolor

import android.app.ProgressDialog
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.canhub.cropper.CropImageActivity
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.maps.floorchooser.FloorChooser
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.UiUtils
import de.talnolor.widget.SkippingOffsetLinearLayout
import kotlin.math.max
import talnolor.TakeMeThereSettingsFragment.LocationsAdapter
import kotlinx.coroutines.launch

/**
 * Listener shared by several screens. Where one method serves more than one [target], [kind] selects the behaviour.
 */
class MultiListener(
    val kind: Int,
    val target: Any
) : StopActionMenuListener, OnApplyWindowInsetsListener, ResultListener,
    JourneyLoader.Callback, FloorChooser.Listener, DrawableLoader.Callback, DateTimePicker.Listener, Keyed,
    OnlineOfflineSearchButton.SearchListener, DetailViewFactory, TakeMeThereView.CandidateListener,
    RefreshListener, LocationsAdapter.OnLocationActionListener {

    // override methods depending on the kind
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Kind 4 pads a toolbar; every other kind records the insets on an offset-drawing layout.
        when (kind) {
            4 -> {
                val toolbar = target as Toolbar

                // insets of type 7 and type 8
                val mandatoryInsets = windowInsets.getInsets(7)
                val systemInsets = windowInsets.getInsets(8)

                // Side margins and the larger bottom inset as margins of the view
                val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                // Left and right come from the first inset type, and the bottom margin is the
                // larger of both bottoms; bottoms of 0 and 48 give 48. The top margin is 0 because
                // the top inset becomes toolbar padding.
                layoutParams.setMargins(
                    mandatoryInsets.left, 0, mandatoryInsets.right, max(mandatoryInsets.bottom, systemInsets.bottom)
                )
                view.layoutParams = layoutParams

                // Top inset as toolbar padding
                toolbar.setPadding(
                    toolbar.paddingLeft, mandatoryInsets.top, toolbar.paddingRight, toolbar.paddingBottom
                )
            }

            else -> {
                val layout = target as SkippingOffsetLinearLayout
                val insets = windowInsets.getInsets(7)
                layout.systemInsets.set(insets.left, insets.top, insets.right, insets.bottom)
                // Drawing is switched off when there are no insets or no offset drawable to paint.
                layout.setWillNotDraw(insets == Insets.NONE || layout.offsetDrawable == null)
                ViewCompat.postInvalidateOnAnimation(layout)
            }
        }
        // Returning CONSUMED stops the insets from being dispatched further to child views.
        return WindowInsetsCompat.CONSUMED
    }

    override fun showActionMenu(anchor: View, journeyLeg: JourneyStop) {
        val context = ((target as MyTrainFragment)).requireContext()
        val actionMenu = PopupMenu(context, anchor)

        SupportMenuInflater(context).inflate(R.menu.haf_mytrain_actions, actionMenu.menu)
        // With `PREVENT_STATIONTABLE_CALL` set, the departure and arrival board entries go and the
        // info entry stays; otherwise only the info entry is removed.
        if (AppConfig2.config.getBoolean("PREVENT_STATIONTABLE_CALL", false)) {
            actionMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_departure)
            actionMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_arrival)
        } else {
            actionMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_info)
        }
        if (AppConfig2.config.hideTakeLocationAsStart()) {
            actionMenu.menu.removeItem(de.talnolor.spf.R.id.menu_take_location_as_start)
        }

        // With the flag on, each side shows exactly one item: a leg without an arrival time loses
        // the feeder item and keeps arrival, and one with an arrival time loses arrival and keeps
        // feeder; departure and fetcher work the same way.
        if (MainConfig.instance.getBoolean("LOCATIONINFO_SHOW_FEEDER_AND_FETCHER", false)) {
            if (journeyLeg.arrivalTime == -1) {
                actionMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_feeder)
            } else {
                actionMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_arrival)
            }
            if (journeyLeg.departureTime == -1) {
                actionMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_fetcher)
            } else {
                actionMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_departure)
            }
        } else {
            actionMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_feeder)
            actionMenu.menu.removeItem(de.talnolor.spf.R.id.menu_show_fetcher)
        }


        // Clicks are handled against the same fragment and the leg the menu was opened for.
        actionMenu.setOnMenuItemClickListener(StopActionClickListener((target), journeyLeg))
        // Shows the popup; without an anchor PopupMenu.show() throws an IllegalStateException
        // instead of silently doing nothing.
        actionMenu.show()
    }

    override fun onResult(result: Any?) {
        // Kind 0 forwards to a consumer, kind 1 feeds a picked image URI into the cropper, kind 18
        // handles the notification permission for push, and any other kind passes the permission
        // map to the fragment's handler.
        when (kind) {
            0 -> (target as ResultConsumer).invoke(result)
            // The cropper's protected gallery callback (its own launcher's lambda), reached by reflection.
            1 -> CropImageActivity::class.java.getDeclaredMethod("onPickImageResult", Uri::class.java)
                .apply { isAccessible = true }.invoke(target as CropImageActivity, result as Uri?)
            18 -> {
                // Maps each requested permission to whether it was granted.
                val permission = result as Map<String, Boolean>
                // Without notification permission, the user gets a dialog and no request is sent.
                if (!PermissionUtils.hasNotificationPermission(permission)) {
                    NoNotificationPermissionDialogFragment.show(((target as PushSettingsFragment)).view)
                    return
                }
                // Without a current subscription there is nothing to send.
                val aboId = ((target as PushSettingsFragment)).viewModel.currentAbo() ?: return
                try {
                    val deleteAbo = PushAboRequest(
                        ((target as PushSettingsFragment)).requireContext(),
                        (target as PushSettingsFragment)
                    )
                    // Cancelling the progress dialog cancels the request; any exception while
                    // building or sending it ends in an error toast.
                    val progressDialog = ProgressDialog(((target as PushSettingsFragment)).context)
                    progressDialog.setOnCancelListener(
                        RequestCancelListener(
                            deleteAbo
                        )
                    )
                    deleteAbo.send(aboId, PushAboCallback((target), progressDialog))
                } catch (e: Exception) {
                    UiUtils.showToast(
                        ((target as PushSettingsFragment)).requireContext(),
                        de.talnolor.spf.R.string.haf_error_push
                    )
                }
            }

            else -> (target as PermissionRequestFragment).permissionHandler()
                .onPermissionsResult(result as Map<String, Boolean>)
        }
    }

    /**
     * The chosen history candidate's location is passed to the host's location handler with the
     * flag set to false.
     */
    override fun onLocationSelected(item: View, historyCandidate: SmartLocationCandidate) {
        ((target as TakeMeThereHost).locationListener as LocationSelectionHandler)
            .selectLocation(historyCandidate.location, false)
    }

    override fun createDetailView(item: Any): EntryView =
        ListEntryView(((target as EntryListFragment)).requireContext(), item as ListEntry)

    override fun onSearch(nearby: Boolean) {
        // Empty input only shows a toast; otherwise the previous task is flagged as cancelled and
        // replaced.
        if (TextUtils.isEmpty(((target as LocationSearchFragment)).searchInput.text)) {
            UiUtils.showToast(
                ((target as LocationSearchFragment)).requireContext(),
                ((target as LocationSearchFragment)).getString(de.talnolor.spf.R.string.haf_incomplete_input), 1
            )
        } else {
            ((target as LocationSearchFragment)).searchTask?.cancelled = true
            ((target as LocationSearchFragment)).searchTask = SearchTask(
                ((target as LocationSearchFragment)).requireActivity(),
                ((target as LocationSearchFragment)),
                DataUtils.searchContext((target as LocationSearchFragment)),
                ((target as LocationSearchFragment)).getPermissionsRequest(),
                ((target as LocationSearchFragment)).searchInput,
                LocationSearchFragment.ResultHandler(
                    ((target as LocationSearchFragment)).requireContext(),
                    DataUtils.searchContext((target as LocationSearchFragment)),
                    nearby
                ),
                DataUtils.searchContext((target as LocationSearchFragment)).requestParams
            )
            // The new search runs on its own plain thread; the earlier task only has its cancelled
            // flag set.
            Thread(((target as LocationSearchFragment)).searchTask).start()
        }
    }

    override fun onTimeSelected(time: Date2, show: Boolean) {
        // Kind 6 updates a date selection; any other kind sets the end of a push interval.
        when (kind) {
            6 -> {
                val viewModel = ((target as DateSelectionFragment)).viewModel()
                viewModel.selectedDate.value = time
                val quickTime = time
                // The update job runs in the view model's scope with the selected time.
                UiHelpers.scopeOf(viewModel).launch(block = DateUpdateJob(viewModel, quickTime, null))
            }

            else -> {
                val viewmodel = ((target as PushIntervalFragment)).viewModel
                if (viewmodel.abo.value is IntervalPushAbo) {
                    val pushMinInterval = AppConfig2.config.getInt("PUSH_MIN_INTERVALL_MINUTES", 5)
                    val pushMaxInterval = AppConfig2.config.getInt("PUSH_MAX_INTERVALL_MINUTES", 120)
                    // Without a begin time the selected time itself is the reference, giving an
                    // interval of zero minutes.
                    val date = viewmodel.beginTime.value ?: time
                    val minusDay = Date2(date)
                    // An end before the begin is taken to cross midnight, so the begin moves back
                    // a day.
                    if (time.isBefore(minusDay, false)) {
                        minusDay.addHours(-24)
                    }
                    // With a begin of 22:00, an end of 01:00 becomes 180 minutes after yesterday's
                    // 22:00; that is above the default maximum of 120, so the begin is adjusted to
                    // 23:00.
                    if (time.minutesSince(minusDay) > pushMaxInterval) {
                        val adjustedBegin = Date2(time)
                        adjustedBegin.addMinutes(-pushMaxInterval)
                        viewmodel.adjustedBeginTime.postValue(adjustedBegin)
                    } else if (time.minutesSince(minusDay) < pushMinInterval) {
                        val adjustedBegin = Date2(time)
                        adjustedBegin.addMinutes(-pushMinInterval)
                        viewmodel.adjustedBeginTime.postValue(adjustedBegin)
                    }
                }
                // The end time is posted for every subscription type, adjusted or not.
                viewmodel.endTime.postValue(time)
            }
        }
    }

    override fun postDrawable(bitmap: Drawable?) {
        // A null drawable leaves the current image unchanged.
        if (bitmap != null) {
            ((target as MapImageHolder)).viewModel.image.postValue(bitmap)
        }
    }

    override fun onRefresh(previousResultLost: Boolean) {
        // A reload is started on a background thread only when the previous result was lost.
        if (previousResultLost) {
            ConcurrencyUtils.runOnBackgroundThread(MultiRunnable(16,
                (target as RefreshableFragment))
            )
        }
    }

    fun onJourneyLoaded(connection: JourneyData) {
        // The details screen opens only once the journey has all stops loaded.
        if (connection.isAllStopsAvailable) {
            val journeyDetails = ((target as JourneyHostFragment)).journeyDetails
            val firstJourneyId = connection.requestedStop()
            val journeyDetailsScreen =
                JourneyDetailsScreen.newInstance(connection, firstJourneyId)
            journeyDetails.navigation.show(journeyDetailsScreen, 7)
        }
    }

    /**
     * A null target or a target without a location gives a null key.
     */
    override fun getKey(): String? = (target as LocationItem?)?.location?.name
}
