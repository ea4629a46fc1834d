/*
 * Runs one of many small deferred actions, chosen by the integer kind, against a target that is
 * cast to the type that kind expects. Each branch does a short UI, map, navigation or
 * accessibility step, such as showing a screen, refreshing a map, moving accessibility focus or
 * notifying navigation listeners. Kind 7 chains into kind 8 by posting a new TaskRunnable on the
 * UI thread. A kind paired with a target of the wrong type fails with ClassCastException when run.
 */
package talnolor

import android.animation.ValueAnimator
import android.app.ProgressDialog
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import de.talnolor.android.R
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.utils.AppUtils
import de.talnolor.utils.extension.runAndRemoveAll
import haf.AboutFragment

import java.util.concurrent.CopyOnWriteArrayList

/**
 * kind and target must be paired by the caller; any kind outside 0 to 23 falls to the last branch,
 * which needs a Collection of Runnable.
 */
class TaskRunnable(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val tar = target as StubTouchListener
                tar.release()
                throw NullPointerException()
            }
            1 -> {
                target as EmptyListConsumer
                emptyList<Any>()
                throw NullPointerException()
            }
            2 -> {
                val tar = target as ScreenHost
                // Showing About only when it is not already active keeps repeated runs from
                // stacking duplicate About screens.
                if (tar.navigation.activeScreen !is AboutFragment) {
                    tar.navigation.showScreen(AboutFragment(), null, 7)
                }
            }
            3 -> {
                val tar = target as BaseActivity
                ShortcutUpdateTask(
                    tar,
                    ShortcutStore(tar).data
                ).execute()
            }
            4 -> {
                val tar = target as GoogleMapComponent
                val osMapComponent = tar
                GoogleMapComponent.refreshMap(osMapComponent)
            }
            5 -> {
                val tar = target as HaconMapComponent
                val mapComponent = tar
                HaconMapComponent.refreshMapView(mapComponent)
            }
            6 -> {
                val tar = target as DismissibleScreen
                tar.applyChanges(true)
                tar.getNavigationHost().goBack()
            }
            7 -> {
                val tar = target as BoardScreen
                // Publishes a new LoadState and cancels any running tab work before the reload is
                // scheduled.
                val api = LoadState(null, null, true)
                tar.stateStore.update(api)
                tar.boardTabs?.cancel()
                // Kind 8 casts this same object to ReloadableScreen, so a kind 7 target must also
                // be a ReloadableScreen or the posted task fails.
                AppUtils.runOnUiThread(TaskRunnable(8, tar))
            }
            8 -> {
                val tar = target as ReloadableScreen
                tar.reload()
            }
            9 -> {
                val tar = target as JourneyMapController
                if (tar.followActive) tar.followTrainHandler.startFollowing(tar.journeyParams.journey) else tar.followTrainHandler.stopFollowing(
                    tar.journeyParams.journey, tar.minZoomLevel
                )
                // The route is shown directly when it is known, already loading, or auto-show is
                // off. Example: autoRoute null, awaitingRoute false and autoShowRoute true makes
                // every test false, so a load starts. With awaitingRoute true and autoRoute still
                // null, the let below skips and nothing happens.
                if (tar.autoRoute != null || tar.awaitingRoute || tar.liveMap?.autoShowRoute != true) {
                    if (tar.liveMap?.autoShowRoute != true) {
                        tar.mapViewModel.showRoute(tar.autoRoute, RouteOptions(addToBackStack = true))

                    } else {
                        tar.autoRoute?.let {
                            tar.mapViewModel.showRoute(it, RouteOptions(addToBackStack = true))
                            tar.mapViewModel.zoomToRoute(it, RouteOptions(addToBackStack = true))
                        }
                    }
                } else {
                    tar.routeLoader =
                        RouteLoader(tar.context)
                    tar.routeLoader?.load(
                        tar,
                        tar.journeyParams.journey,
                        tar.AutoRouteListener()
                    )
                    // Setting awaitingRoute sends later runs into the branch above, so one journey
                    // never starts a second load.
                    tar.awaitingRoute = true
                }
                return
            }
            10 -> {
                val tar = target as LocationRequester.Callback
                LocationServiceHelper.showLocationServiceErrorDialog(tar.requester.context)
            }
            11 -> {
                val mapContent = target as DefaultMapContent
                mapContent.accessibilityFocusView.performAccessibilityAction(
                    AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS,
                    null
                )
                mapContent.accessibilityFocusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
            }
            12 -> {
                // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener may unregister
                // itself inside onStateChanged without breaking the loop.
                for (nc in ((target as NavigationManager).listeners as CopyOnWriteArrayList<NavigationListener>)) nc.onStateChanged(
                    NavigationState.NAVIGATION_STOPPED
                )
                return
            }
            13 -> {
                val tar = target as NavigationListener
                tar.onStateChanged(NavigationState.ABORTED)
            }
            14 -> {
                val tar = target as LocationLookup
                // The listener gets a null result for its request first, so it stops waiting
                // before the error dialog appears.
                tar.listener.onLocationResult(null, tar.request)
                LocationServiceHelper.showLocationServiceErrorDialog(tar.context)
            }
            15 -> {
                val tar = target as TariffScreen

                tar.tariffScreenViewModel.refreshRequest.trigger()
            }
            16 -> {
                val tar = target as LoadingViewHolder
                tar.loadingView.visibility = View.GONE
            }
            17 -> {
                val tar = target as ActionScreen
                tar.getViewModel().launch(tar.requireContext())
            }
            18 -> {
                val tar = target as EntryScreen
                val model = LoadingScreen.newInstance(tar.getFragmentPageKey(), null)
                tar.getNavigationHost().navigate(model, 7)
            }
            19 -> {
                val tar = target as LoadingScreen
                tar.progressDialog = ProgressDialog(tar.context)
                tar.progressDialog?.setOnCancelListener(DialogCancelListener(tar, 1))
            }
            20 -> {
                val tar = target as LoadingCallback
                tar.presenter.progressDialog.show()
                tar.presenter.progressDialog.setContentView(R.layout.haf_load_view)
            }
            21 -> {
                val tar = target as RefreshScreen
                tar.refresh()
            }
            22 -> {
                val tar = target as FragmentSwitcher
                // Once the switcher is stopped the switch is skipped, and pendingFragment is left
                // unshown.
                if (!tar.isStopped) {
                    tar.showFragment(tar.pendingFragment, true)
                }
            }
            23 -> {
                val tar = target as ValueAnimator
                tar.start()
            }
            else -> {
                // The cast needs the target to be a Collection whose elements are Runnable.
                val tar = target as Collection<Runnable>
                tar.runAndRemoveAll()
            }
        }
    }

}
