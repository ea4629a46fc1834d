/*
 * Holds a numeric kind, a target and an optional argument, and on `run()` casts the target and
 * argument to the types that kind expects and performs one action with them. Kinds 0 to 19 each
 * pair with a fixed set of types, and any other kind falls into the current-position resolver
 * branch. The creator must pair kind and objects correctly, since a mismatch only shows up as a
 * `ClassCastException` when the runnable runs. Several branches hand follow-up work to the UI
 * thread through `AppUtils.runOnUiThread` with further runnables.
 */
package haf

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.components.OptionalProvider as ProviderSlot
import com.google.firebase.inject.Provider as ValueProvider
import de.talnolor.android.DialogHost
import de.talnolor.android.ParamsHandler
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocationHistoryStore
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.positioning.GeoPositioning
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.livedata.Event
import talnolor.ChangePasswordResponse
import talnolor.Connection
import talnolor.CloudException
import talnolor.CloudManager
import talnolor.EventLiveData
import talnolor.PushSubscriptionsFragment
import talnolor.ReminderSettings as DispatchRunnableAlert
import talnolor.WalkSection

class DispatchRunnable(private val kind: Int, private val target: Any, private val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // The new window layout goes to the layout listener's callback, on the executor it named.
            0 -> (target as Consumer<WindowLayoutInfo>).accept(arg as WindowLayoutInfo)
            1 -> {
                val slot = target as ProviderSlot
                val provider = arg as ValueProvider
                // A second provide on the same slot fails here with an `IllegalStateException`.
                check(slot.provider === ProviderSlot.UNSET) { "provide() can be called only once." }
                // Under the slot's lock, the pending callback is taken and cleared and the
                // provider is stored in one step, so a callback is handed over exactly once; it is
                // then invoked outside the lock.
                val callback = synchronized(slot) {
                    val pending = slot.pendingCallback
                    slot.pendingCallback = null
                    slot.provider = provider
                    pending
                }
                callback?.handle(provider)
            }
            2 -> ParamsHandler.handleParams((target as ParamsHandler), (arg as HashMap<String, List<String>>))
            3 -> {
                val host = target as DialogHost
                val builder = arg as AlertDialog.Builder
                val dialog = builder.create()
                // The dialog is stored on the host before `show()`, so the host holds the
                // reference to the dialog that is showing.
                host.dialog = dialog
                dialog.show()
            }
            4 -> {
                val screen = target as LiveMapScreen
                val title = arg as String
                // The `INFO_URL` setting (default empty) is resolved against the screen before it
                // is opened as a web screen titled by `arg`.
                val webScreen = WebScreen.create(UrlResolver.resolve(screen, AppConfig2.instance.getString("INFO_URL", "")), screen.getString(R.string.haf_livemap_ontime), title)
                screen.navigation.showScreen(webScreen, OnTime, 12)
            }
            5 -> {
                val store = target as SmartLocationHistoryStore
                val item = arg as HistoryItem
                store.storeItem(item)
            }
            6 -> GoogleMapComponent.runBoth((target as Runnable), (arg as Runnable))
            7 -> {
                val loader = target as FavoriteJourneysModule.JourneyLoader
                val result = arg as JourneyResult
                loader.`this$0`.journeyView
                        .setConnection(result.connection, result.getPart(0), -1, result.connection.isComplete || result.connection.reference != null, false, null, "HomeFavoriteJourneysJourneyInfo", null)
                val module = loader.`this$0`
                // The module state update is posted to the UI thread after the journey view has
                // been filled.
                AppUtils.runOnUiThread(ModuleStateRunnable(module, true, "", 1))
            }
            // `arg` may be null; it is wrapped in an `Event` as is.
            8 -> return (target as EventLiveData).setValue(Event(arg))
            9 -> (target as AccessController.Callback).onResult(false, (arg as AccessController.Result))
            10 -> {
                val controller = target as PushNavigationController
                val connection = arg as Connection
                val abo = PushStore.getInstance().findAbo(connection)
                // Only a navigation subscription is deleted; no subscription, or a non-navigation
                // one, leaves things unchanged.
                if (abo?.isNavigationAbo == true) {
                    PushSubscriptionsFragment(controller.context).deleteAbo(abo.id, ScreenUtils())
                }
            }
            11 -> {
                val controller = target as ConnectionListController
                val listener = arg as ConnectionListListener
                // The controller is cast to its implementation to read `request`, and the listener
                // receives it together with the current results.
                listener.onUpdate((controller as ConnectionListControllerImpl).request, controller.results)
            }
            12 -> {
                val handler = target as ConnectionActionHandler
                val connection = arg as Connection
                val controller = handler.controller
                controller.showConnection(connection, controller.displayMode)
            }
            13 -> {
                val fragment = target as TicketListFragment
                val entries = arg as MutableList<Any>
                // A non-empty list enables item clicks, and long clicks only in mode 1. An empty
                // list instead gets one placeholder entry with -1 and no click listeners; for
                // example, mode 1 with no entries shows a single "favorites empty" line.
                if (entries.size > 0) {
                    fragment.listView.onItemClickListener = fragment.ItemClickListener()
                    if (fragment.mode == 1) {
                        fragment.listView.onItemLongClickListener = fragment.ItemLongClickListener()
                    }
                } else {
                    val resources = fragment.requireContext().resources
                    // Mode 0 uses the top-seller message; every other mode uses the favorites
                    // message.
                    if (fragment.mode == 0) {
                        entries.add(TicketListFragment.Entry(
                            resources.getString(R.string.haf_ticket_topseller_empty), -1))
                    } else {
                        entries.add(TicketListFragment.Entry(
                            resources.getString(R.string.haf_ticket_favorites_empty), -1))
                    }
                }
                fragment.listView.adapter = TicketListFragment.EntryAdapter(fragment.context, entries)
            }
            14 -> {
                val fragment = target as PushListFragment
                val entry = arg as PushEntry
                val screen = PushEntryScreen.newInstance(entry)
                ScreenUtils.getNavigation(fragment).showScreen(screen, Push, 7)
            }
            15 -> {
                val fragment = target as PushAlertsFragment
                val pushAlert = (arg as DispatchRunnableAlert)
                val vm: AlertViewModel = ScreenUtils.getViewModelProvider(fragment).get(AlertViewModel::class.java)
                vm.selectAlert(pushAlert, false)
                val scopeName = ScreenUtils.getScopeName(fragment)
                val alert = AlertEditScreen()
                // The fragment's scope name is passed to the edit screen under this key, after the
                // alert has been selected in that scope's view model.
                val bundle = Bundle()
                bundle.putString("ScopedViewModels.scopeName", scopeName)
                alert.arguments = bundle
                ScreenUtils.getNavigation(fragment).showScreen(alert, Push, 7)
            }
            16 -> {
                val screen = target as ConnectionDetailsScreen
                val entry = arg as PushEntry?
                if (entry != null) {
                    ScreenUtils.getNavigation(screen).openScreen(PushEntryScreen.newInstance(entry), 7)
                }
            }
            17 -> {
                val callback = target as ConnectionDetailsScreen.PushSetupCallback
                val dialog = arg as ProgressDialog
                val view = callback.`this$0`.contentView
                // -1 is `Snackbar.LENGTH_SHORT`; the progress dialog is dismissed after the
                // message is queued, and the push state is refreshed last.
                Snackbar.make(view, view.resources.getText(R.string.haf_push_setup_success), -1).show()
                dialog.dismiss()
                callback.`this$0`.refreshPushState()
            }
            18 -> {
                val updater = target as ConnectionDetailsScreen.ConnectionUpdater
                val connection = arg as Connection
                // Push is offered only when push is enabled for 1, the store can subscribe to this
                // connection and the screen is not read-only.
                val pushAvailable = AppConfig2.instance.isPushEnabled(1) && PushStore.getInstance().canSubscribe(connection) && !updater.`this$0`.state.readOnly
                var savable = false
                if (AppConfig2.instance.isSavedConnectionsEnabled()) {
                    val store = SavedConnectionStore.getInstance(updater.`this$0`.requireContext())
                    // Membership is checked while holding the store's lock.
                    val saved = synchronized(store) { store.entries.contains(connection) }
                    // A connection made of exactly one walk section is never savable, while a
                    // two-section connection not yet saved is.
                    if (!saved && (connection.sectionCount != 1 || connection.getSection(0) !is WalkSection)) {
                        savable = true
                    }
                }
                AppUtils.runOnUiThread(ConnectionOptionsRunnable(connection, updater, pushAvailable, savable))
            }
            19 -> {
                val viewModel = target as talnolor.ChangePasswordViewModel
                val context = arg as Context
                try {
                    // The cloud manager is initialised on first use, before the tokens are read.
                    if (!CloudManager.initialized) CloudManager.init(context)
                    if (viewModel.token == null || viewModel.tokenRepeat == null || viewModel.token.value == null || viewModel.tokenRepeat.value == null) {
                        // If the token or its repeat is missing, nothing is posted and the input
                        // stays as it was.
                        return
                    } else if (viewModel.token.value != viewModel.tokenRepeat.value) {
                        // Mismatched entries post 311 without contacting the server.
                        viewModel.resultCode.postValue(311)
                    } else {
                        viewModel.inputEnabled.postValue((false))
                        val userToken = viewModel.token.value
                        // Stays 100 when `changePassword` throws, so that value is what gets
                        // posted in that case.
                        var status: Int = 100
                        try {
                            val cloudEndPoint: String? = CloudManager.getUserToken()
                            val registerResponse: ChangePasswordResponse = CloudManager.client.changePassword(cloudEndPoint, userToken)
                            val receivedToken = registerResponse.userToken
                            status = registerResponse.statusCode
                            if (receivedToken != null) {
                                // A new user token is stored only when the response carries one.
                                CloudManager.store.putString("cloud.userToken", receivedToken)
                            }
                        } catch (e: CloudException) {
                            e.printStackTrace()
                        }
                        viewModel.resultCode.postValue(status)
                        // Input is re-enabled after the result code has been posted.
                        viewModel.inputEnabled.postValue((true))
                    }
                } catch (e: CloudException) {
                    e.printStackTrace()
                }
            }
           else -> {
                val resolver = target as CurrentPositionResolver
                val positioning = arg as GeoPositioning?
                if (!resolver.cancelled && positioning != null) {
                    val _location = CurrentPositionResolver.toLocation(resolver.context, positioning)
                    AppUtils.runOnUiThread(ResolverResultRunnable(18, resolver, _location))
                } else {
                    val request = PositionRequest(resolver.host, LocationPermissionChecker(resolver.context), resolver.callback, ResolverTaskRunnable(24, resolver))
                    if (!resolver.cancelled) request.start(resolver.context)
                }
            }
        }
    }
}
