/*
 * Runs one of many unrelated small jobs picked by field, casting target to the type that job
 * expects; a field and target that do not match fail with ClassCastException when run. The jobs
 * include recreating an activity, starting a messaging sync, loading a profile picture or a count
 * from the cloud client, refreshing screens and maps, self-rescheduling refresh loops and
 * reloading a connection. Branches 3, 13, 15 and 16 do blocking work and pass results on through a
 * callback, deliver() or AppUtils.runOnUiThread.
 */
package talnolor

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import androidx.core.app.ActivityRecreator as ActivityRestarter
import com.google.android.gms.maps.model.RuntimeRemoteException as RemoteCallException
import com.google.firebase.messaging.FirebaseMessaging
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.cloud.model.PictureConstraints
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.maps.flyout.Flyout
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.runBlockingCatchingInterruption
import androidx.localbroadcastmanager.content.LocalBroadcastManager

public class DispatchRunnable3(
    public final val field: Int,
    public final val target: Any,
) : Runnable {
  override fun run() {
    when (field) {
      0 -> {
        // Recreates the activity; on API 26/27 the relaunch is requested through reflection
        (target as Activity).let { activity ->
          if (!activity.isFinishing) {
            // Stays true only if the manual relaunch path gets through; any missing handle, null
            // value or thrown error sets it false, and the plain recreate() at the end then runs
            // as the fallback.
            var restarted = true
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= 28) {
              activity.recreate()
            } else {
              val needsRelaunch = sdkInt == 26 || sdkInt == 27
              // The relaunch method is required only on API 26 and 27, but every pre-28 level
              // needs at least one of the two stop-activity methods; otherwise the manual path is
              // skipped.
              if ((!needsRelaunch || ActivityRestarter.requestRelaunchActivityMethod != null) &&
                  (ActivityRestarter.performStopActivity2ParamsMethod != null || ActivityRestarter.performStopActivity3ParamsMethod != null)) {
                try {
                  val token = ActivityRestarter.tokenField!!.get(activity)
                  if (token != null) {
                    val activityThread = ActivityRestarter.mainThreadField!!.get(activity)
                    if (activityThread != null) {
                      val application = activity.application
                      val callbacks = ActivityRestarter.LifecycleCheckCallbacks(activity)
                      // The callbacks are registered before the relaunch, and the token assignment
                      // is posted ahead of the unregister runnable, so the main handler runs the
                      // assignment first and removes the callbacks afterwards.
                      application.registerActivityLifecycleCallbacks(callbacks)
                      val handler = ActivityRestarter.mainHandler
                      handler.post(TokenAssignRunnable(callbacks, token))
                      try {
                        if (needsRelaunch) {
                          ActivityRestarter.requestRelaunchActivityMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                        } else {
                          activity.recreate()
                        }
                      } catch (e: Throwable) {
                        ActivityRestarter.mainHandler.post(UnregisterCallbacksRunnable(application, callbacks))
                        throw e
                      }
                      handler.post(UnregisterCallbacksRunnable(application, callbacks))
                    } else {
                      restarted = false
                    }
                  } else {
                    restarted = false
                  }
                } catch (e: Throwable) {
                  restarted = false
                }
              } else {
                restarted = false
              }
            }
            if (!restarted) {
	            activity.recreate()
            }
          }
        }
      }
      1 -> {
        (target as FirebaseMessaging).let { messaging ->
          if (messaging.autoInit.isEnabled()) {
	          messaging.startSyncIfNecessary()
          }
        }
      }
      2 -> {
        (target as Function0<*>).invoke()
      }
      3 -> {
        (target as Callback2<Any?>).let { listener ->
          val client = CloudManager.client
          // Stays null when the request or the parsing throws, so the listener is called in every
          // case, with null on failure.
          var picture: PictureConstraints? = null
          try {
            val url = client.profilePictureInfoUrl
            val method = TalnolorDataTypes.HttpMethod.GET
            val headers = client.headers
            picture = client.parseResponse(HttpRequester.requestBytes(url, method, headers, null), PictureConstraints::class.java) as PictureConstraints?
          } catch (e: Exception) {
          }
          listener.onResult(picture)
        }
      }
      4 -> {
        (target as RefreshingModel).let { model ->
          model.liveData.postValue(model.computeValue())
        }
      }
      5 -> {
        (target as Refreshable).let { refreshable ->
          refreshable.webView?.reload()
        }
      }
      6 -> {
        (target as RemoteClient).let { client ->
          try {
            client.delegate.connect()
          } catch (e: RemoteException) {
            throw RemoteCallException(e)
          }
        }
      }
      7 -> {
        GoogleMapComponent.handlePendingAction(target as GoogleMapComponent)
      }
      8 -> {
        HaconMapComponent.handlePendingAction(target as HaconMapComponent)
      }
      9 -> {
        (target as SwitchController).let { controller ->
          controller.requestController.load(null, 600)
          controller.boardTabs.reset()
          controller.boardTabs.removeStationTableSelectedElement(null)
          controller.boardTabs?.update()
          AppUtils.runOnUiThread(TaskRunnable4(8, controller))
        }
      }
      10 -> {
        (target as ShortcutSourceScreen).let { screen ->
          val requestState = screen.requestState
          // Nothing is opened unless both the request state and its params exist; the params
          // travel to the editor screen as a serialized string in its arguments.
          if (requestState != null) {
            val params = requestState.params
            if (params != null) {
              val editor = screen.shortcutEditor
              val shortcutScreen = ShortcutEditorScreen()
              val bundle = Bundle()
              bundle.putString("de.talnolor.ui.screen.ShortcutEditorScreen.EXTRA_REQ_PARAMS", params.serialize(0))
              shortcutScreen.arguments = bundle
              editor.navigation.show(shortcutScreen, 7)
            }
          }
        }
      }
      11 -> {
        (target as SimpleStationLocationInputFragment).let { fragment ->
          fragment.contentView?.post(DispatchRunnable2(14, fragment))
        }
      }
      12 -> {
        (target as Flyout).let { flyout ->
          if (flyout.currentState().compareTo(Flyout.State.CLOSED) > 0) {
            flyout.handler.postDelayed(DispatchRunnable3(12, flyout), Flyout.refreshDelay)
            val io = flyout.content()
            io?.refresh()
          }
        }
      }
      13 -> {
        (target as ConnectionRefreshTask).let { refreshTask ->
          refreshTask.connection?.let { connection ->
            CoroutineUtils.runBlockingTask(RefreshGisCoroutine(refreshTask.appContext, connection, null))
          }
          // Holding the task's monitor keeps the stop, the flag changes and the UI-thread post
          // together for any code that also synchronizes on this task.
          synchronized (refreshTask) {
            refreshTask.stopUpdates()
            refreshTask.finished = true
            refreshTask.running = false
            AppUtils.runOnUiThread(TaskRunnable4(13, refreshTask))
          }
        }
      }
      14 -> {
        (target as ConnectionRefreshOwner).let { owner ->
          val refreshTask = owner.refreshTask
          // The refresh task is started only when one exists and is active.
          if (refreshTask != null && refreshTask.active) {
            refreshTask.start()
          }
        }
      }
      15 -> {
        (target as ConnectionReloader).let { variableRequest ->
          try {
            val context = variableRequest.context
            val connection = variableRequest.connection
            // getOrThrow rethrows a failed result, and the catch turns that, or any other
            // Exception, into deliver(null), so callers see null instead of an error.
            val result = runBlockingCatchingInterruption(ConnectionReloadCoroutine(context, connection, null))
            variableRequest.deliver(result.getOrThrow())
          } catch (e: Exception) {
            variableRequest.deliver(null)
          }
        }
      }
      16 -> {
        (target as ProfileEditFragment).let { fragment ->
          try {
            // The cloud manager is initialized on first use with the fragment's context; a
            // CloudException skips the UI update entirely, so the fragment gets no count.
            if (!CloudManager.initialized) {
              CloudManager.init(fragment.context)
            }
            val count = CloudManager.loadCount()
            AppUtils.runOnUiThread(CountResultRunnable(fragment, count))
          } catch (e: CloudException) {
          }
        }
      }
      17 -> {
        (target as PushAboFragment).let { fragment ->
          val screen = PushSetupScreen.newInstance(TalnolorUtils.getFragmentKey(fragment), null)
          val navigationHost = TalnolorUtils.getNavigationHost(fragment)
          navigationHost.show(screen, 7)
        }
      }
      18 -> {
        (target as PushErrorFragment).let { screen ->
          screen.presenter.dialog.dismiss()
          if (screen.presenter.isAdded) {
            val anchorView = screen.presenter.requireActivity().findViewById<View>(R.id.content_frame)
            val text = screen.presenter.errorState.message
            SnackbarHelper.show(anchorView, text)
          }
          val presenter = screen.presenter
          val navigationHost = TalnolorUtils.getNavigationHost(presenter)
          // After navigating back, an empty result bundle is set under the result key, but only
          // when a key is present.
          navigationHost.back()
          val resultKey = screen.presenter.resultKey

          if (resultKey != null) {
          	FragmentResultManager.instance.setResult(Bundle(), resultKey)
          }
        }
      }
      19 -> {
        (target as PushSubscriptionsFragment).let { fragment ->
          LocalBroadcastManager.getInstance(fragment.requireContext()).send(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
        }
      }
      20 -> {
        (target as ConnectionDetailsScreen).let { screen ->
          screen.updateView()
        }
      }
      21 -> {
        (target as ConnectionRequestScreen).let { screen ->
          screen.actions.trigger()
        }
      }
      22 -> {
        (target as JourneyDetailsScreen).let { screen ->
          if (!screen.mapShown) {
            screen.viewModel.reload()
          }
        }
      }
      23 -> {
        (target as FeedbackEntryFragment).let { fragment ->
          FeedbackEntryFragment.track("feedback")
          Tracker.openFeedback(fragment.context)
        }
      }
      24 -> {
        (target as CurrentPositionResolver).let { resolver ->
          resolver.dialog?.let { dialog ->
          	dialog.dismiss()
            resolver.dialog = null
          }
        }
      }
      else -> {
        (target as PerlUpdater).let { updater ->
          updater.update()
          updater.handler.postDelayed(IndexedRunnable(3, updater), 800L)
        }
      }
    }
  }
}
