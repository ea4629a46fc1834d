/*
 * One object serving many callback interfaces: each override casts `target` to the type that
 * callback needs and runs that handler. `onBackResult`, `onActivityResult` and `run` branch on
 * `kind` to choose the target type, while the other overrides assume a single type. A mismatch of
 * `kind`, `target` and the method called therefore fails with a `ClassCastException`. Apart from
 * the two constructor values the object holds no state.
 */
package talnolor

import android.content.Context
import android.database.Cursor
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.actions.ShowStackMenuAction
import de.talnolor.common.R
import de.talnolor.data.history.History
import de.talnolor.googlemap.component.GoogleMapCustomLocationMarkerHelper
import de.talnolor.map.screen.MapScreen
import de.talnolor.reviews.view.SmartReviewView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.FavoriteAndDistanceView
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.material.SnackbarUtils
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.gms.maps.model.RuntimeRemoteException
import talnolor.BaseFragment.BackAction
import java.io.File
import kotlinx.coroutines.launch

/**
 * Implements several callback interfaces at once and dispatches each call to [target],
 * selected by [kind].
 */
class DispatchingListener(
    val kind: Int,
    val target: Any
) : ShowStackMenuAction.ViewNavigationProvider,
    Tracker.Listener, ActionCallback,
    LocationListeners.LocationListener, BaseFragment.ResultCallback, TitleProvider, ConnectionGroupAdapters.Listener, SubscriptionItemFactory,
    LoaderReadyListener, SmartReviewView.VisibilityListener, PermissionResultListener, BackAction,
    FavoriteAndDistanceView.Listener, FragmentResultHandler.Listener {
    /**
     * Kind 19 treats the target as a `PermissionScreen`: all permissions granted continues the
     * screen, anything less runs its back action. Every other kind asks a
     * `CurrentPositionResolver` to resolve, whatever the result.
     */
    override fun onBackResult(result: PermissionResultMap) {
        when (kind) {
            19 -> {
                val a = target as PermissionScreen
                if (result.areAllGranted()) {
                    PermissionScreen.onPermissionsGranted(a)
                } else
                    a.handleBackAction()
            }
            else -> (target as CurrentPositionResolver).resolve()
        }
    }

    fun apply(t: Any): Any? {
        val a = target as SQLiteEventStore
        // Column 0 is read as the integer id and column 1 as the name. An empty cursor records
        // nothing, and the method always returns null.
        val cursor = t as Cursor
        // every row read here is marked as having run out of retries
        while (cursor.moveToNext()) {
            val id = cursor.getInt(0)
            val name = cursor.getString(1)
            a.recordLogEventDropped(id.toLong(), LogEventDropped.Reason.MAX_RETRIES_REACHED, name)
        }
        return null
    }

    /**
     * The argument is ignored. Dialog mode always hides this
     * view. Otherwise it shows only if the store is available, a database with entries exists, and
     * GONE wasn't requested.
     */
    override fun updateVisibility(i: Int) {
        val a = target as SmartReviewView
        var visibility = View.VISIBLE
        // When the property is missing it counts as false, which selects the non-dialog branch.
        if (!AppConfig.properties.getBoolean("SMARTREVIEW_AS_DIALOG", false)) {
            val tracker = a.reviewStore
            val storeReady = AppStoreProvider.instance.isStoreAvailable(tracker.context) &&
                tracker.database.let { it != null && tracker.reviewCondition.isFulfilled(it) }
            if (!storeReady || a.requestedVisibility == View.GONE) {
                visibility = View.GONE
            }
        } else {
            visibility = View.GONE
        }
        a.setVisibility(visibility)
    }

    /**
     * Kinds: 9 contact result, 5 location permissions, 17 URI callback, 6 camera permission for
     * the web file chooser; any other kind fills a location search field.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            9 -> {
                val a = target as ContactPicker
                val s = result as String?
                if (s != null) {
                    // A non-null result starts the contact task in the lifecycle scope of the
                    // picker's owner; a null result starts nothing.
                    LifecycleScopes.scopeOf(a.lifecycleOwner).launch(
                        block = ReceivedContactTask(
                            a,
                            s,
                            null
                        )
                    )
                }
            }
            5 -> {
                val a = target as BaseFragment
                // The result is taken as a map from permission name to granted flag; the cast is
                // unchecked.
                @Suppress("UNCHECKED_CAST")
                a.onLocationPermissionChanged(result as Map<String, Boolean>)
            }
            17 -> {
                val a = target as (Uri) -> Any?
                val uri = result as Uri?
                if (uri != null) {
                    a.invoke(uri)
                }
            }
            6 -> {
                val a = target as WebViewFileChooser
                val map = result as Map<*, *>
                // `!= false` lets both `true` and a missing camera entry open the content chooser;
                // only an explicit `false` takes the denied path.
                if (map["android.permission.CAMERA"] != false) {
                    a.contentLauncher.launch(a.chooserInput)
                } else {
                    // The pending file callback receives null before any snackbar is shown. The
                    // snackbar appears only if a web view exists and `createSnackbar` returns one.
                    a.filePathCallback?.onReceiveValue(null)
                    val webView = a.webView
                    if (webView != null) {
                        val snackbar: Snackbar? = SnackbarUtils.createSnackbar(
                            webView,
                            R.string.haf_permission_external_storage_images, Snackbar.LENGTH_SHORT
                        )
                        if (snackbar != null) {
                            snackbar.setAction(
                                R.string.haf_permission_external_storage_snackbar_action,
                                SnackbarActionListener(0)
                            )
                            snackbar.show()
                        }
                    }
                }
            }
            else -> {
                // A null result leaves the input field unchanged.
                val a = target as LocationSearchFragment
                val station = result as String?
                if (station != null)
                    a.inputField.setText(station)
            }
        }
    }

    override fun getTitle(): String {
        val a = target as TitleSource
        return a.titleAt(0)
    }

    override fun getViewNavigation(): TalnolorViewNavigation {
        val a = target as ViewNavigationHolder
        return a.viewNavigation
    }

    /**
     * Nothing happens unless confirmed. Stored data is cleared and history reloaded first, and the
     * HTTP cache folder is deleted if a context exists. The activity is recreated last, so it
     * rebuilds from the emptied stores.
     */
    override fun clearCacheAndRecreate(confirmed: Boolean) {
        val a = target as CacheUpdateFragment
        if (confirmed) {
            HciUtils.clearStorage()
            History.reloadAll()
            val context: Context? = AppConfig.properties.context
            val cacheDir = context?.cacheDir
            val file = if (cacheDir != null) File(cacheDir, "haf_http_cache") else null
            if (file != null) {
                file.deleteRecursively()
            }
            a.requireActivity().recreate()
        }
    }

    override fun createAdapter(obj: Any?): SubscriptionItem {
        val a = target as PushSubscriptionsFragment
        // `obj` must be a non-null `RouteInfo`; anything else fails the cast.
        return RssFeedMenuItem(a.requireContext(), obj as RouteInfo)
    }

    override fun bindConnectionDetails(loader: Loader) {
        val a = target as ConnectionDetailsScreen
        a.loader = loader
        a.headerView.setNavigateListener(a.NavigateListener(loader))
        val connection = a.currentConnection()
        // Navigation stays disabled when there is no current connection or it has expired.
        a.headerOptions.navigateEnabled = connection != null && !SubscriptionUtils.isExpired(connection)
        a.headerView.setOptions(a.headerOptions)

        // The listener's source is the loader just stored, so the button state below is computed
        // against that loader. `navigationPossible` is then set again from the connection read at
        // the start.
        val listener = a.DetailsListener()
        a.detailsListener = listener
        listener.source = loader
        loader.addListener(listener)
        val source = listener.source
        val canNavigate = ConnectionDetailsScreen.canNavigate(a.currentConnection(), source)
        a.headerView.setNavigateButtonState(canNavigate)
        a.navigationPossible = canNavigate
        a.navigationPossible = ConnectionDetailsScreen.canNavigate(
            connection,
            loader
        )
    }

    override fun onLocationChanged(location: Location) {
        val a = target as GoogleMapCustomLocationMarkerHelper
        val latLng = LatLng(location.latitude, location.longitude)

        // The marker, if any, is moved, turned to the location's bearing and shown; a missing
        // marker or circle is skipped.
        a.marker?.let {
            it.setPosition(latLng)
            it.setRotation(location.bearing)
            it.setVisible(true)
        }

        // Each remote call is wrapped separately in an unchecked RuntimeRemoteException. A failure
        // stops the later steps, for example showing the circle after setCenter fails.
        a.accuracyCircle?.let {
            try {
                it.center = latLng
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
            // Android reports accuracy in meters, and the map circle takes its radius in meters.
            val radius = location.accuracy.toDouble()
            try {
                it.radius = radius
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
            try {
                it.isVisible = true
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
    }

    /**
     * Only kind 10 returns the map screen's own answer; kinds 18, 13 and the default return false
     * after acting.
     */
    override fun run(): Boolean {
        when (kind) {
            18 -> {
                val a = target as DismissibleScreen
                (a.dismissController.value as DismissController).dismiss(DismissCallback(a))
                return false
            }
            10 -> {
                val a = target as MapScreen
                return a.handleBack()
            }
            13 -> {
                val a = target as StackedScreen
                // Kind 13 pops the navigation host back to its root entry.
                TalnolorUtils.getNavigationHost(a).popTo(TalnolorUtils.getNavigationHost(a).rootEntry)
                return false
            }
            else -> {
                val a = target as ResultScreen
                val resultManager = FragmentResultManager.instance
                val key = a.resultKey
                // An empty `Bundle` stands in for missing arguments, so a result is always posted
                // under the screen's key.
                resultManager.setResult(a.arguments ?: Bundle(), key)
                return false
            }
        }
    }
}
