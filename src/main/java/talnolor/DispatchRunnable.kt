/*
 * Wraps one of many deferred actions in a single Runnable: an integer type picks the action and
 * two untyped arguments carry its receiver and payload, which are cast on run. Callers must pass
 * arguments of the types the chosen branch expects, or the casts throw ClassCastException. Several
 * branches only forward to a method of the first argument, while others do the work here, such as
 * a multipart picture upload, a style download or a smart-review dialog, and some post further
 * runnables to the main thread. Any type outside 0 to 17 falls to the last branch, which hands a
 * location to a CurrentPositionResolver.
 */
package talnolor

import android.app.job.JobParameters
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.components.LazySet as QueueingEventDispatcher
import com.google.firebase.inject.Provider as ValueProvider

import de.talnolor.android.PushController
import de.talnolor.cloud.model.ProfilePicDownloadResultData
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.maps.NetworkMapService
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.reviews.view.SmartReviewView
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.StreamUtils
import de.talnolor.utils.UiUtils

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.HashMap

import org.json.JSONObject

/**
 * type selects the branch in run; arg1 is normally the object acted on and arg2 the value handed
 * to it.
 */
class DispatchRunnable(val type: Int, val arg1: Any?, val arg2: Any?) :
        Runnable {
    override fun run() {
        when (type) {
            0 -> run {
                // JobInfoSchedulerService
                //job finished
                val job = arg1 as JobInfoSchedulerService
                val jobParameters = arg2 as JobParameters
                // Passing false to jobFinished tells the job scheduler that the job does not need
                // rescheduling.
                job.jobFinished(jobParameters, false)
            }
            1 -> run {
                // QueueingEventDispatcher
                val qed = arg1 as QueueingEventDispatcher
                val invocation = arg2 as ValueProvider
                // Locked on the set itself: while its values are still null the provider is queued
                // in pending, otherwise it is resolved at once with get and its value is added.
                synchronized(qed) {
                    val values = qed.values
                    if (values == null) {
                        qed.pending.add(invocation)
                    } else {
                        values.add(invocation.get())
                    }
                }
                Unit
            }
            2 -> run {
                // PushController post
                (arg1 as PushController).handleLocation(null, arg2 as Location)
            }
            3 -> run {
                // smartreview
                val call = arg1 as ResultActivity.Callback
                val vor = arg2 as Tracker
                val act = call.outer
                // Marks startup done before onStartupDone runs, and flags restoration only when
                // saved state exists.
                act.startupDone = true
                act.onStartupDone()
                if (act.hasSavedState()) {
                    act.stateRestored = true
                }

                // Makes sure both the home screen and the current screen exist, using a fresh
                // start screen for whichever is missing.
                if (act.screens.homeScreen == null) {
                    act.screens.homeScreen = ResultActivity.createStartScreen()
                }
                if (act.screens.currentScreen == null) {
                    act.screens.setCurrentScreen(ResultActivity.createStartScreen())
                }

                act.window.decorView.setBackgroundResource(R.drawable.haf_background_window)

                val db = vor.database
                // The dialog needs an available store, a non-null database whose review criteria
                // are met, and the SMARTREVIEW_AS_DIALOG config flag, which defaults to false;
                // with a null database no dialog is shown even when the flag is on.
                val smartreviewAvailable = StoreChecker.isStoreAvailable(vor.store)
                        && db != null
                        && vor.criteria.isMet(db)

                val cond = (smartreviewAvailable
                        && AppConfig.instance.getBoolean("SMARTREVIEW_AS_DIALOG", false))
                if (cond) {
                    // display dialog
                    val oa = DispatchingListener(3, vor)

                    val smartReview = LayoutInflater.from(act)
                            .inflate(de.talnolor.android.R.layout.haf_view_smart_review_dialog, null) as SmartReviewView

                    val builder = AlertDialog.Builder(act)
                    builder.setView(smartReview)
                    // The dismiss listener is set on the builder's params directly and wraps a
                    // DispatchingListener of kind 3 holding the tracker.
                    builder.P.mOnDismissListener = ListenerAdapter(oa)
                    val dlg = builder.create()

                    // The review view gets the dialog it lives in, so its state listener can act
                    // on that dialog.
                    smartReview.setStateChangedListener(DialogStateListener(dlg))
                    dlg.show()

                    Unit
                }
            }
            4 -> run {
                // CloudManager upload
                val i = arg1 as ByteArray
                val callback = arg2 as Callback2<*>

                // Uploads only when logged in and a user token is stored; otherwise the callback
                // gets error code 100 with no data.
                if (CloudManager.isLoggedIn()) {
                    val userToken = CloudManager.store.getString("cloud.userToken")
                    if (userToken != null) {
                        val c = CloudManager.client
                        val filesMap = HashMap<String, ByteArray>()
                        filesMap["picture"] = i
                        var response: ByteArray? = null
                        // The token is put into the upload URL in place of the {userToken}
                        // placeholder.
                        val url = c.profilePictureUploadUrl.replace("{userToken}", userToken)
                        var dos: OutputStream? = null
                        var `is`: InputStream? = null
                        var bos: ByteArrayOutputStream? = null
                        try {
                            val boundary = "**********"
                            val newLine = "\r\n"
                            val dash = "--"
                            val boundaryStringBytes = boundary.toByteArray()
                            val newLineBytes = newLine.toByteArray()
                            val dashBytes = dash.toByteArray()

                            val conn = URL(url).openConnection() as HttpURLConnection
                            conn.requestMethod = "POST"
                            conn.doInput = true
                            conn.doOutput = true
                            conn.useCaches = false
                            conn.setRequestProperty("Connection", "Keep-Alive")
                            conn.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + boundary)

                            dos = conn.outputStream
                            // Each part is written as dash, boundary, CRLF, the disposition and
                            // JPEG content-type headers, a blank line, the bytes and CRLF; the
                            // body ends with dash, boundary, dash and CRLF.
                            for (name in filesMap.keys) {
                                dos.write(dashBytes)
                                dos.write(boundaryStringBytes)
                                dos.write(newLineBytes)
                                dos.write(("Content-Disposition: form-data; " + "name=\"" + name + "\"" + "; filename=\"tmp.jpg\"").toByteArray())
                                dos.write(newLineBytes)
                                dos.write("Content-Type: image/jpeg".toByteArray())
                                dos.write(newLineBytes)
                                dos.write(newLineBytes)
                                dos.write(filesMap[name]!!)
                                dos.write(newLineBytes)
                            }
                            dos.write(dashBytes)
                            dos.write(boundaryStringBytes)
                            dos.write(dashBytes)
                            dos.write(newLineBytes)

                            val responseCode = conn.responseCode
                            // Integer division picks the stream: 201 / 100 is 2, so the body is
                            // read, while 404 / 100 is 4, so the error stream is read.
                            if (responseCode / 100 == 2) {
                                `is` = conn.inputStream
                            } else {
                                `is` = conn.errorStream
                            }
                            bos = ByteArrayOutputStream()
                            StreamUtils.copyToStream(`is`, bos)
                            response = bos.toByteArray()
                            dos.flush()
                            StreamUtils.closeStream(bos)
                        } catch (e: Exception) {
                            // Any exception is printed and response stays null, so parseResponse
                            // below receives null.
                            e.printStackTrace()
                        } finally {
                            StreamUtils.closeStream(`is`)
                            StreamUtils.closeStream(dos)
                        }

                        val data = c.parseResponse(response, ProfilePicDownloadResultData::class.java)

                        // The picture is fetched only when the parsed status is 0, a download URL
                        // exists and a profile is loaded; a failed download passes null to
                        // storePicture.
                        if (data != null &&
                                data.status.toInt() == 0 &&
                                data.downloadUrl != null &&
                                CloudManager.profile != null) {
                            val downloadUrl = data.downloadUrl
                            val downloadData: ByteArray? = if (downloadUrl != null) {
                                try {
                                    HttpRequester.requestBytes(downloadUrl, TalnolorDataTypes.HttpMethod.GET, null, null)
                                } catch (e: Exception) {
                                    null
                                }
                            } else {
                                null
                            }
                            // Only a successful store copies the token's stored values into the
                            // profile and notifies listeners.
                            if (CloudManager.storePicture(userToken, downloadData)) {
                                val map = CloudManager.getValuesBySuffix(userToken)

                                (CloudManager.profile as CloudUserProfile).putValues(map)

                                // notify listeners
                                CloudManager.notifyListeners(false)
                            }
                        }
                        // The callback gets onResult whenever a token was found, even when data is
                        // null; the return keeps onError from also being called.
                        callback.onResult(data)
                        return
                    }
                }
                callback.onError(100, null)
            }
            5 -> run {
                // google map attach
                GoogleMapComponent.handleMapEvent(arg1 as GoogleMapComponent, arg2 as MapEvent)
            }
            6 -> run {
                // mapready google map
                val handler = arg1 as GoogleMapComponent.MapReadyHandler
                val map = arg2 as GoogleMapWrapper

                // The map is stored before setUpMap runs, and the callback hears onMapReady only
                // after both.
                handler.outer.setGoogleMap(map)
                handler.outer.setUpMap()

                // alert callback we're ready
                if (handler.outer.callback != null) {
                    handler.outer.callback?.onMapReady()
                }
            }
            7 -> run {
                // nearby poi loader finished
                val handler = arg1 as NearbyPoiLoader
                val locations = arg2 as List<Location?>?
                handler.view.poiAdapter.setItems(locations, handler.view.currentLocation)
                handler.view.setLoaded(true)
                handler.view.showState(false, locations == null || locations.isEmpty())
            }
            8 -> run {
                // eventlivedata
                val s = arg1 as EventLiveData<Any?>
                val obj = arg2
                s.setValue(obj)
            }
            9 -> run {
                // network map loader
                val me = arg1 as NetworkMapService
                val error = arg2 as ErrorData

                //notify listeners of the error
                for (l in me.listeners) {
                    l.onError(error)
                }

                //no longer loading
                NetworkMapService.setLoading(me, false)
            }
            10 -> run {
                // replace the service area provider
                val flyout = arg1 as MobilityMapLocationFlyout
                val didnt_support = arg2 as String
                val previous = flyout.serviceAreaProvider
                // The old provider is detached before the new one is attached, so this branch
                // leaves at most one provider on the flyout's view model.
                if (previous != null) {
                    previous.detach(flyout.mapViewModel)
                    flyout.serviceAreaProvider = null
                }

                // arg2 is the provider name, used with the flyout's map configuration name and its
                // provider's service-area query.
                val provider = MapUtils.getServiceAreaProvider(
                        flyout.context,
                        flyout.mapConfiguration.name,
                        didnt_support,
                        flyout.providerConfig.getServiceAreaQuery()
                )
                flyout.serviceAreaProvider = provider
                provider.attach(flyout.mapViewModel)
            }
            11 -> run {
                // progressrunnable
                val loader = arg1 as ProviderStyleLoader
                val ua = arg2 as String

                // The progress indicator is turned on before the request and turned off in finally
                // on every path.
                loader.progress.setInProgress(true)
                try {
                    val load_url = UrlBuilder.build(loader.baseUrl, ua)
                    val arr = Requests.request(load_url, TalnolorDataTypes.HttpMethod.GET, null, null)

                    // The response is decoded as UTF-8 JSON; style and ld are null when their keys
                    // are missing, because of the null fallback.
                    val obj = JSONObject(String(arr, StandardCharsets.UTF_8))
                    loader.style = obj.optString("style", null)
                    loader.ld = obj.optString("ld", null)
                    loader.applyJson(obj)

                    // Background-delivering loaders get a StyleRunnable of kind 7 on the main
                    // looper; otherwise the current inner loader is swapped for a new one, and the
                    // old one goes to the UI thread in a TaggedRunnable of kind 9.
                    if (loader.deliversOnBackground()) {
                        Handler(Looper.getMainLooper()).post(StyleRunnable(7, loader))
                    } else {
                        val fimal_loader1 = loader.loader
                        loader.loader = loader.Loader()
                        AppUtils.runOnUiThread(TaggedRunnable(9, loader, fimal_loader1))
                    }
                    // Reached only on success; when an exception is swallowed, isLoading keeps
                    // whatever value it had.
                    loader.isLoading = false
                } catch (e: Exception) {
                } finally {
                    loader.progress.setInProgress(false)
                }
            }
            12 -> run {
                // connectionloader error
                val listener = arg1 as ConnectionLoader.Listener
                val data = arg2 as ErrorData
                val ctx = listener.outer.context
                // The toast is shown only while the listener's fragment still has a context.
                if (ctx != null) {
                    UiUtils.showToast(ctx, ErrorMessageFormatter.formatErrorForOutput(ctx, data))
                }
            }
            13 -> run {
                val handler = arg1 as FollowTrainHandler.Session
                val event = arg2 as FollowTrainHandler.Event
                // A cancelled session is finished without delivering; otherwise it is marked as
                // not running before the event is delivered.
                if (handler.isCancelled) {
                    handler.finish()
                } else {
                    handler.isRunning = false
                    handler.deliver(false, event)
                }
            }
            14 -> run {
                // mappredenter
                val predenter = arg1 as MapPresenter
                val res = arg2 as Result
                predenter.onResult(res)
            }
            15 -> run {
                // pushsubscribefragment
                val me = arg1 as PushSubscriptionsFragment
                val abo = arg2 as AbstractPushAbo

                val handler = me.handler
                val action = ActionRunnable(me, abo, 2)
                // Posts a kind-2 ActionRunnable to the fragment's handler, so the subscription
                // action runs later on that handler's thread.
                handler.post(action)
            }
            16 -> run {
                // nearby locationservice failure
                val listener = arg1 as NearbyLocationsFragment.Listener
                val errorType = arg2 as ILocationServiceListener.ErrorType

                var msg: String? = null
                // No provider gives the GPS-not-found text; a denied permission posts a
                // ToggleRunnable to the UI thread and leaves msg null, so no message is shown;
                // every other error type gives the missing-permission text.
                when (errorType) {
                    ILocationServiceListener.ErrorType.ERR_NO_PROVIDER ->
                        msg = listener.outer.requireContext().getString(R.string.haf_gps_not_found)
                    ILocationServiceListener.ErrorType.PERMISSION_DENIED -> {
                        val root = listener.outer
                        val runnable = ToggleRunnable(1, root, true)
                        AppUtils.runOnUiThread(runnable)
                    }
                    else -> msg = listener.outer.requireContext().getString(R.string.haf_nearby_locations_missing_permission)
                }

                if (msg != null) {
                    // The message is shown on the UI thread through a UiActionRunnable of kind 13.
                    AppUtils.runOnUiThread(UiActionRunnable(13, listener.outer, msg))
                }

            }
            17 -> run {
                // resetpassword
                val me = arg1 as SearchStateViewModel
                val ctx = arg2 as Context
                try {
                    // CloudManager is initialised on first use with the given context.
                    if (!CloudManager.initialized) {
                        CloudManager.init(ctx)
                    }
                    // Nothing happens when no text is set; otherwise flagState is false while the
                    // reset runs and true after the return code is posted.
                    if (me.textState.value != null) {
                        me.flagState.postValue(false)
                        val returnCode = CloudManager.resetPassword(me.textState.value)
                        me.numberState.postValue(returnCode)
                        me.flagState.postValue(true)
                    }
                } catch (e: CloudException) {
                    // A CloudException is only printed and leaves flagState false; other exception
                    // types are not caught here.
                    e.printStackTrace()
                }
            }
            else -> run {
                val resolver = arg1 as CurrentPositionResolver
                val loc = arg2 as Location
                // A stopped resolver drops the location; otherwise its listener gets it with the
                // resolver's request id.
                if (!resolver.isStopped) {
                    resolver.listener.onResult(loc, resolver.requestId)
                }
            }
        }
    }
}
