/*
 * Runs one of many small UI or follow-up tasks chosen by kind, with first and second as untyped
 * arguments that each branch casts to the types it needs. If the arguments do not match the kind,
 * the cast fails with ClassCastException. Every kind outside 0 to 16 falls to the last branch,
 * which attaches a map screen. Kind 3 resolves a location from a name and passes the outcome on by
 * posting new tasks to the UI thread, including kind 4 of this class for request failures.
 */
package talnolor

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.DispatchQueue as QueuedExecutor
import de.talnolor.android.LocationLinkHandler
import de.talnolor.app.menu.TalnolorDrawerProvider
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.Location
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.home.view.HomeModuleActiveConnectionView
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import de.talnolor.utils.toRequestError
import java.lang.ref.Reference
import java.util.Collections
import talnolor.AbstractPushAbo as PushAbo
import talnolor.Connection as JourneyConnection
import talnolor.FragmentException as PolicyViolation
import talnolor.LiveDataUtils as LiveDataHelper

class TaggedRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                first as StrictModeChecker.Policy
                second as PolicyViolation
                // no handler is available for the violation
                throw NullPointerException()
            }
            1 -> {
                val executor = first as QueuedExecutor
                val runnable = second as Runnable
                // offer returns false instead of throwing when the queue cannot take another
                // element, so a full queue becomes an IllegalStateException here; otherwise
                // drainQueue runs what is queued, this runnable included.
                if (!executor.queue.offer(runnable)) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
                executor.drainQueue()
            }
            2 -> {
                first as EmptyListTarget
                Collections.emptyList<Any>()
                throw NullPointerException()
            }
            3 -> {
                val handler = first as LocationLinkHandler
                val name = second as String?
                try {
                    val activity = handler.activity
                    val builder = Location.Builder()
                    builder.name = name
                    val location = TalnolorUtils.resolveLocation(activity, builder.build())
                    AppUtils.runOnUiThread(TaggedTask(2, handler, location))
                } catch (e: RequestException) {
                    AppUtils.runOnUiThread(TaggedRunnable(4, handler, e))
                } catch (e: InterruptedException) {
                    AppUtils.runOnUiThread(TaggedRunnable(4, handler, e))
                }
                // Posted after the success or error task on both caught paths, so the handler gets
                // this follow-up whether or not resolving succeeded.
                AppUtils.runOnUiThread(SingleTargetTask(1, handler))
            }
            4 -> {
                val handler = first as LocationLinkHandler
                val exception = second as Exception
                val error = exception.toRequestError()
                val activity = handler.activity
                UiUtils.showToast(activity, ErrorMessageFormatter.formatErrorForOutput(activity, error), 1)
            }
            5 -> {
                val observer = first as TalnolorDrawerProvider.PushStatusObserver
                val context = second as Context?
                observer.`this$0`.updatePushMessageStatus(context)
            }
            6 -> {
                val screen = first as WebContentScreen
                val script = second as String?
                screen.webView.loadUrl("javascript:" + script)
            }
            7 -> {
                val callback = first as GoogleMapComponent.MapLoadCallback
                val action = second as Runnable?
                action?.run()
                callback.isLoaded = true
            }
            8 -> {
                val view = first as HomeModuleActiveConnectionView
                val connection = second as JourneyConnection?
                view.loadingView?.visibility = 8
                if (connection != null) {
                    view.noConnectionView?.visibility = 8
                    val connectionView = view.connectionView
                    if (connectionView != null) {
                        // Only a non-null connection view is filled and shown; the actions view is
                        // left as it is on this path.
                        connectionView.setConnection(HomeModuleActiveConnectionView.buildRequestParams(connection), connection, -1, false, false, null,
                                "HomeFavoriteJourneysJourneyInfo", null)
                        connectionView.visibility = 0
                        connectionView.setWalkInfoVisible(false)
                        connectionView.setTravelInfosFixLinesCount(2)
                    }
                } else {
                    view.noConnectionView?.visibility = 0
                    view.noConnectionHint?.visibility = 0
                    view.connectionView?.visibility = 8
                    view.actionsView?.visibility = 8
                }
                view.invalidate()
            }
            9 -> {
                val loader = first as MapLayerLoader
                val placeholder = second as MapLayerLoader.PlaceholderLayer?
                if (placeholder != null) {
                    // The placeholder layer is removed first, whether or not loading was
                    // cancelled.
                    loader.map.removeLayer(placeholder)
                }
                // Only an uncancelled load clears the loading flag, adds the real layer and zooms,
                // and it zooms only when bounds are present, with a null zoom value.
                if (!loader.cancelled) {
                    LiveDataHelper.update(loader.mapViewModel.isLoading, false)
                    loader.map.addLayer(loader.layer)
                    if (loader.bounds != null) {
                        loader.mapViewModel.zoom(ZoomPositionBuilder().setZoomValue(null).setBoundsValue(loader.bounds))
                    }
                    val callbackRef: Reference<*>? = loader.callbackRef
                    if (callbackRef != null) {
                        // The callback is held through a Reference, so get may return null once
                        // the reference is cleared, and then nobody is told of success.
                        val callback = callbackRef.get() as MapLayerLoader.Callback?
                        callback?.onFinished(true)
                    }
                } else {
                    val callbackRef: Reference<*>? = loader.callbackRef
                    if (callbackRef != null) {
                        val callback = callbackRef.get() as MapLayerLoader.Callback?
                        callback?.onFinished(false)
                    }
                }
            }
            10 -> {
                val callback = first as ConnectionUpdateHandler.UpdateCallback
                val connection = second as JourneyConnection?
                callback.`this$0`.store.update(connection)
                callback.`this$0`.store.commit(connection)
            }
            11 -> {
                val deleter = first as PushConnectionDeleter
                val dialog = second as ProgressDialog
                dialog.setMessage(deleter.context.getString(R.string.haf_pushdialog_delete_connection_alert))
                dialog.show()
            }
            12 -> {
                val screen = first as PushAboScreen
                val entry = second as ConnectionEntry?
                screen.contentView.post(TaggedAction(15, screen, entry))
            }
            13 -> {
                val screen = first as PushAboScreen
                val abo = second as PushAbo
                // The view model gets the selected abo before navigation, and the edit screen
                // receives this screen's scope name in its arguments under
                // ScopedViewModels.scopeName.
                screen.viewModel.update(abo, false)
                val scopeName = TalnolorUtils.getScopeName(screen)
                val editScreen = PushAboEditScreen()
                val bundle = Bundle()
                bundle.putString("ScopedViewModels.scopeName", scopeName)
                editScreen.arguments = bundle
                TalnolorUtils.getNavigation(screen).navigate(editScreen, Push, 7)
            }
            14 -> {
                val saver = first as PushConnectionSaver
                val dialog = second as ProgressDialog
                // requireContext throws IllegalStateException when the saver's fragment is not
                // attached, and then the dialog is never shown.
                dialog.setMessage(saver.fragment.requireContext().getString(R.string.haf_pushdialog_set_connection_alert))
                dialog.show()
            }
            15 -> {
                val screen = first as ConnectionDetailsScreen
                val options = second as List<*>
                val builder = androidx.appcompat.app.AlertDialog.Builder(screen.requireContext())
                builder.setTitle(R.string.haf_pushdialog_title)
                val labelMapper = OptionLabelMapper()
                // Labels are mapped in list order, so the index passed to the item listener
                // matches the position in options; the dialog parameters are set directly on the
                // builder's P field.
                val labels = options.map { labelMapper.invoke(it) as String? }.toTypedArray()
                val itemListener = TaggedItemListener(2, options)
                val params = builder.P
                params.mItems = labels
                params.mOnClickListener = itemListener
                params.mOnDismissListener = DetailsDialogCancelListener(screen)
                builder.create().show()
            }
            16 -> {
                val screen = first as LocationPickerScreen
                val message = second as CharSequence?
                val builder = androidx.appcompat.app.AlertDialog.Builder(screen.requireContext())
                val title = screen.resources.getString(R.string.haf_error_caption)
                val params = builder.P
                params.mTitle = title
                params.mMessage = message
                params.mCancelable = true
                params.mOnCancelListener = TaggedCancelListener(2, screen)
                builder.setPositiveButton(de.talnolor.android.R.string.haf_back, TaggedDialogListener(4, screen))
                val dialog: Dialog = builder.create()
                // The content container is emptied before the error dialog appears; cancelling
                // goes to TaggedCancelListener and the back button to TaggedDialogListener.
                screen.contentContainer?.removeAllViews()
                dialog.show()
            }
            else -> {
                val view = first as ProductLineView
                val mapScreen = second as MapScreen
                // An already added map screen is attached directly; otherwise it is added under
                // the view's tag, and executePendingTransactions runs the commit at once so the
                // fragment is added before attachMap.
                if (mapScreen.isAdded) {
                    view.attachMap(mapScreen)
                } else {
                    val fragmentManager = view.getHostActivity().supportFragmentManager
                    val transaction = androidx.fragment.app.BackStackRecord(fragmentManager)
                    transaction.setReorderingAllowed(true)
                    transaction.add(mapScreen, view.mapScreenTag)
                    transaction.commit()
                    fragmentManager.executePendingTransactions()
                    view.attachMap(mapScreen)
                }
            }
        }
    }
}
