/*
 * Acts as one LiveData observer shared by many screens. type picks a branch, and that branch fixes
 * what target is cast to and what type each emitted value must have, so type and target have to be
 * paired correctly. Some branches apply the value; others use an emission only as a trigger.
 * Branches 14 and 16 hand their flag to runnables run through AppUtils.runOnUiThread. Any type
 * above 18 falls through to the error toast text branch.
 */
package talnolor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.MatchingJourney
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.material.SnackbarUtils
import java.util.Collections
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class UiChangeObserver(@JvmField val type: Int, @JvmField val target: Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> { // Refresh on a new drawable
                // The emitted drawable is not used; any emission just triggers refresh().
                val textSink = target as TextSink
                val button = value as Drawable?
                textSink.refresh()
            }

            1 -> { // Update the adapter items
                val productFragment = target as ProductListFragment
                val entries = value as List<ProductAdapter.Entry?>?

                val adapter = productFragment.adapter
                // The item list is replaced and the whole list redrawn, since notifyDataSetChanged
                // carries no per-item changes.
                adapter.items = entries
                adapter.notifyDataSetChanged()
            }

            2 -> { // Set the tariff data
                val tariffFragment = target as TariffListFragment
                val data = value as List<TariffAdapter.Entry?>?

                tariffFragment.tariffEntries = data
                // The adapter's entries are cleared and refilled from the new list, which must be
                // non-null.
                tariffFragment.listAdapter.entries.clear()
                tariffFragment.listAdapter.entries.addAll(data!!)
            }

            3 -> { // Show the location on the map
                val screen = target as LocationInfoScreen

                // The value is only a signal. With MAP_PLANNER enabled (default false), a map
                // planner request for the screen's location is launched. Otherwise the map view
                // model shows it, and nothing happens when none is returned.
                value as Unit?
                if (ConfigManager.config.getBoolean("MAP_PLANNER", false)) {
                    val mapRequest = MapRequest()
                    mapRequest.location = screen.location
                    MapPlannerLauncher.Request(mapRequest).launch(TalnolorUtils.getNavigationHost(screen))
                } else {
                    val mapViewModel = TalnolorUtils.getMapViewModel(screen.requireActivity(), TalnolorUtils.getNavigationHost(screen))
                    mapViewModel?.showLocation(screen.location, true)
                }
            }

            4 -> { // Refresh the map view model
                val viewModel = target as MapViewModel
                // The journeys list is ignored; each emission only refreshes the view model.
                val talnolorJourneys = value as List<*>?

                viewModel.refresh()
            }

            5 -> { // Update available MapLayer buttons
                val screen: MapScreen = target as DefaultMapScreen
                // Any non-null layer state makes the screen rebuild its layer buttons; the state
                // itself is not passed on.
                val layerState = value as MapLayerState?

                if (layerState != null) {
                    screen.layerController().updateLayerButtons(true)
                }
            }

            // Forwards each value unchanged into the mediator, so the mediator mirrors this
            // source.
            6 -> {
                (target as MediatorLiveData<Boolean?>).setValue(value as Boolean?)
            }

            7 -> { // Show the button only when the value is false
                val msgView = target as ErrorMessageView

                // Null counts like true: the action button is visible only for an explicit false.
                val buttonActive = value as Boolean?
                ViewUtils.setVisible(msgView.actionButton, buttonActive != null && !buttonActive)
            }

            8 -> { // Show the text in a dialog
                val view = target as View

                // Null text shows no dialog; the OK button only dismisses it.
                val helpText = value as CharSequence?
                if (helpText != null) {
                    val builder = AlertDialog.Builder(view.context)
                    builder.setTitle(R.string.haf_hint)
                    builder.setMessage(helpText)
                    builder.setPositiveButton(R.string.haf_ok) { dialog, which -> dialog.dismiss() }
                    val dialog = builder.create()
                    dialog.show()

                    // Make links in the message clickable
                    val message = dialog.findViewById<View?>(android.R.id.message)
                    // A movement method can be set only on a TextView, so any other message view
                    // is left as it is.
                    if (message is TextView) {
                        message.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
            }

            9 -> { // Show the journey details right away
                val screen = target as TrainSearchScreen

                // Details open at once only while TRAINSEARCH_INSTANT_DETAILS is set (default
                // true), and the match must then be non-null.
                val result = value as MatchingJourney?
                val checkAgain =
                    ConfigManager.config.getBoolean("TRAINSEARCH_INSTANT_DETAILS", true)
                if (checkAgain) {
                    screen.showDetails(result!!, true)
                }
            }

            10 -> { // Password reset result
                val result = target as ForgotPasswordScreen

                // Feedback 0 means success: the sent message is toasted and the screen closes. Any
                // other code is turned into text by CloudManager and the screen stays open. A null
                // value or a missing context does nothing.
                val feedback = value as Int?
                if (feedback != null) {
                    val context = result.context
                    if (context != null) {
                        val success = feedback == 0
                        Toast.makeText(
                            result.context,
                            if (success) R.string.haf_mmi_forgot_password_sent else CloudManager.getStatusString(
                                feedback,
                                context
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                        if (success) {
                            // Close the screen
                            TalnolorUtils.getNavigationHost(result).goBack()
                        }
                    }
                }
            }

            11 -> { // Show snackbar
                val fragment = target as SnackbarFragment

                val data = value as SnackbarData?
                if (data != null) {
                    // The snackbar is anchored on the activity's content view with the data's
                    // text, duration and action, and the callback is added only when present.
                    val view = fragment.requireActivity()
                        .findViewById<View?>(android.R.id.content)
                    val build = SnackbarUtils.createSnackbar(view, data.text, data.duration)
                    build.setAction(data.actionText, data.actionListener)
                    if (data.callback != null) {
                        build.addCallback(data.callback)
                    }
                    build.show()
                }
            }

            12 -> { // Refresh the fragment
                val fragment = target as CounterFragment

                // The count is not passed on; any emission calls update().
                val value = value as Int?
                fragment.update()
            }

            13 -> { // Render the messages list
                val adapter = target as PushMessageAdapter

                // The list is submitted behind an unmodifiable view, so it cannot be changed
                // through the reference the adapter holds.
                val update = value as List<PushMessageItem>?

                adapter.submitList(Collections.unmodifiableList(update))
            }

            14 -> { // Apply the flag on the UI thread
                val screen = target as ConnectionDetailsScreen

                // The value must be a non-null Boolean. It is handed with code 1 to a runnable
                // executed through AppUtils.runOnUiThread.
                val visible = value as Boolean
                AppUtils.runOnUiThread(ConnectionDetailsRunnable(screen, visible, 1))
            }

            15 -> { // Update the header view data
                val view = target as ConnectionOverviewHeaderView

                // Null params are passed on to setData as well.
                val params = value as ConnectionRequestParams?
                view.setData(params)
            }

            16 -> { // Apply the flag on the UI thread
                val fragment = target as ConnectionRequestScreen

                // The value must be a non-null Boolean. It is handed with code 3 to a runnable
                // executed through AppUtils.runOnUiThread.
                val show = value as Boolean
                AppUtils.runOnUiThread(
                    ConnectionRequestRunnable(
                        3,
                        fragment,
                        show
                    )
                )
            }

            17 -> { // Show the image if there is one
                val screen = target as JourneyDetailsScreen

                // The image view is hidden when no bitmap arrives and otherwise shown and filled,
                // so an old image never stays visible.
                val portrait = value as Bitmap?
                ViewUtils.setVisible(screen.journeyImage, portrait != null)
                if (portrait != null) {
                    screen.journeyImage?.setImageBitmap(portrait)
                }
            }

            18 -> { // Store the flag and continue after a short delay
                val fragment = target as LocationSearchFragment
                // Null counts as false. Proximity search starts 100 ms later on the main looper,
                // after the flag is stored, whether the flag is true or false.
                val value = (value as Boolean?) ?: false
                fragment.isInitialized = value

                Handler(Looper.getMainLooper()).postDelayed({
                    fragment.startProximitySearch()
                }, 100)
            }

            else -> { // Update the text
                val context = target as ErrorToastFragment

                // The text, possibly null, goes to setTextAndVisibility on the fragment's text
                // view.
                val text = value as CharSequence?
                ViewUtils.setTextAndVisibility(context.textView, text)
            }
        }
    }
}
