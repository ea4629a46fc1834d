/*
 * Runs one of several unrelated actions chosen by kind, with target and argument cast to whatever
 * that kind needs. Because each branch casts without checking, a caller must pair kind with
 * objects of the matching types, or a ClassCastException is thrown before the action runs. Most
 * branches forward argument to a method of target: updating data, formatting a logged request,
 * replacing favorites, syncing a menu item, opening screens or navigating, or showing a dialog.
 * Every kind outside 0 to 13 falls into the last branch, which treats target as a Runnable and
 * argument as a Semaphore.
 */
package talnolor

import android.app.ProgressDialog
import android.view.MenuItem
import de.talnolor.android.DataManager
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocation
import de.talnolor.spf.R
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.logger.RequestLogEntry
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.Semaphore

class TaskRunnable2(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                @Suppress("UNUSED_VARIABLE")
                val legacy = target as ListUpdater
                ArrayList<Any>(0)
                throw NullPointerException()
            }
            1 -> {
                // The entry's key is the action that gets executed; its value is ignored.
                val entry = target as Map.Entry<*, *>
                (entry.key as KeyAction).execute()
            }
            2 -> {
                val manager = target as DataManager
                DataManager.updateData(manager, argument as HashMap<*, *>)
            }
            3 -> {
                val logEntry = target as RequestLogEntry
                val fragment = argument as RequestLogViewModel

                // Stays null unless the body contains a JSON object that parses, in which case it
                // becomes the prefix, a newline and the object printed with two-space indentation.
                var requestBody: String? = null
                if (logEntry.requestBody != null) {
                    val requestBodyParts = logEntry.requestBody.split("{")
                    // Two or more parts means at least one brace exists; the prefix is everything
                    // before the first brace, so its length is where the JSON text starts.
                    // Example: for POST /a {"x":1} the prefix is POST /a with a trailing space and
                    // the parsed text is {"x":1}.
                    if (requestBodyParts.size >= 2) {
                        val beginIndex = requestBodyParts[0].length
                        val endIndex = logEntry.requestBody.length
                        val requestString = logEntry.requestBody.substring(beginIndex, endIndex)

                        try {
                            // Throws JSONException when the text from the first brace onward is
                            // not a JSON object; the catch leaves requestBody null so the raw body
                            // is shown instead.
                            val prettyJson = JSONObject(requestString)
                            requestBody = requestBodyParts[0] + "\n" + prettyJson.toString(2)
                        } catch (e: JSONException) {
                            // don't replace request body
                        }
                    }
                }

                // Falls back to the unformatted body, or to an empty string when the entry has no
                // body.
                fragment.requestBodyText.postValue(requestBody ?: (logEntry.requestBody ?: ""))
            }
            4 -> {
                val takeMeThereSync = target as CloudTakeMeThereSync
                val smartLocations: List<SmartLocation> = argument as List<SmartLocation>

                // Delete old favorites
                val repository = takeMeThereSync.repository
                // First clears the favorite mark on every item now in the repository, then marks
                // each given location; in the reverse order the new favorites would be cleared
                // too. Each old item is rewrapped as a new SmartLocation built from its location
                // before being unmarked.
                for (historyItem in repository.items) {
                    val historyLocation = historyItem.data as SmartLocation
                    val location = SmartLocation(historyLocation.location)
                    takeMeThereSync.repository.markAsFavorite(location, false)
                }

                // Add new favorites
                for (smartLocation in smartLocations) {
                    takeMeThereSync.repository.markAsFavorite(smartLocation, true)
                }
            }
            5 -> {
                val menuAction = target as MenuAction
                val menuItem = argument as MenuItem
                // Copies both the enabled and the visible flag from the action onto the menu item.
                menuItem.isEnabled = menuAction.isEnabled
                menuItem.isVisible = menuAction.isVisible
            }
            6 -> {
                val operation = target as LocationResultHandler
                val location = argument as Location
                // Hands the chosen location to the handler's callback.
                operation.onLocationSelected.invoke(location)
            }
            7 -> {
                val handler = target as InputValidator
                val params = argument as TariffRequestParams
                handler.tariffLoader.load(params)
            }
            8 -> {
                val viewModel = target as ExternalLinkTaxiBookingViewModel
                val params = argument as ConnectionRequestParams
                viewModel.startConnectionSearch(params)
            }
            9 -> {
                val fragment = target as TicketOverviewScreen
                val urlString = argument as String
                // The URL first goes through prepareUrl with the fragment's context, then the
                // ticket web screen is built around it.
                val url = de.talnolor.utils.UrlUtils.prepareUrl(fragment.requireContext(), urlString)
                val ticketWebScreen = TicketWebScreen.newInstance(url, "", "", null, null, false)
                val navigation = TalnolorUtils.getNavigationHost(fragment)
                navigation.navigate(ticketWebScreen, null, 7)
            }
            10 -> {
                val fragmentNotification = target as PushOverviewScreen
                val pushAbo = argument as PushSubscription

                // A new opener wraps the tapped subscription and opens it in the fragment's
                // activity through its navigation host.
                val viewModel = PushSubscriptionOpener(pushAbo, null)

                viewModel.open(fragmentNotification.requireActivity(), TalnolorUtils.getNavigationHost(fragmentNotification))
            }
            11 -> {
                val pushNotificationsFragment = target as PushSubscriptionsFragment
                val serviceId = argument as PushSubscription
                val fragment = PushAboFragment.create(serviceId)
                val host = TalnolorUtils.getNavigationHost(pushNotificationsFragment)
                host.navigate(fragment, Push, 7)
            }
            12 -> {
                val fragment = target as ConfigFragment
                val config = argument as RequestConfiguration

                // Only the first tab whose screen is a ConnectionRequestScreen receives the
                // configuration; with no such tab nothing is applied, but tab 1 is still selected
                // below.
                val tabItem = fragment.tabItems().firstOrNull { it.screen is ConnectionRequestScreen }
                val tabScreen = tabItem?.screen
                val connectionRequestScreen = if (tabScreen is ConnectionRequestScreen) {
                    tabScreen
                } else {
                    null
                }
                if (connectionRequestScreen != null) {
                    connectionRequestScreen.applyConfiguration(config)
                }
                // Before the fragment has a view, tab 1 is stored in its arguments under the
                // selection key instead of being shown; once the view exists, showTab(1) is posted
                // to it and runs later on that view's thread.
                if (fragment.view == null) {
                    fragment.requireArguments().putInt("CombinedConnectionDepartureScreen.ARG_SELECTION_KEY", 1)
                } else {
                    fragment.requireView().post { fragment.showTab(1) }
                }
            }
            13 -> {
                val loader = target as ConnectionDetailsScreen.PushCallback
                val progressDialog = argument as ProgressDialog

                // The message comes from the owner fragment's context, so the owner must still be
                // attached or requireContext throws.
                progressDialog.setMessage(loader.owner.requireContext().getString(R.string.haf_pushdialog_set_connection_alert))
                progressDialog.show()
            }
            else -> {
                val runnable = target as Runnable
                val sem = argument as Semaphore

                // The semaphore is released only after run returns normally, so a thread waiting
                // on it resumes once the wrapped work is done; if run throws, no permit is
                // released.
                runnable.run()
                sem.release()
            }
        }
    }
}
