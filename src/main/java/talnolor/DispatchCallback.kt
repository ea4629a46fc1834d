/*
 * Gathers many single-method callbacks in one class: each interface method casts target to the
 * type it serves, and kind further picks the branch in apply and onResult. apply either uploads a
 * request over HTTP for the transport backend or resets dropped-event bookkeeping in its database,
 * onResult handles image pick and permission results, and the remaining methods forward a picked
 * location, a date, a bearing, a group action or a request for a title, context, adapter or config
 * to their target.
 */
package talnolor

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import com.canhub.cropper.CropImageActivity
import com.google.android.datatransport.cct.CctTransportBackend as TransportBackend
import com.google.android.datatransport.cct.internal.LogResponse as UploadResponse
import com.google.android.datatransport.runtime.logging.Logging as TransportLog
import com.google.android.datatransport.runtime.retries.Function as RetryFunction
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore as EventStore
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.data.Location
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.maps.floorchooser.FloorChooser
import de.talnolor.positioning.BearingProvider
import de.talnolor.tooltip.TooltipController
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ArrowView
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.putLocation
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class DispatchCallback(private val kind: Int, private val target: Any) : RetryFunction, ValueCache.Source,
    EventStore.Function, ItemListView.ItemFactory, FloorChooser.TitleProvider,
    ShowEmergencyMenuAction.ContextProvider, ResultListener, TooltipController.Condition, LocationSelectionListener,
    ActivityResultHandler, LocationPicker.LocationCallback, DateTimeListener, NearbyLocationsView.Listener,
    OptionGroupList.GroupListener, BearingProvider.BearingChangeListener {

    /**
     * A position of -1 sets the main location; any other position writes into the candidate's
     * preferred stations. onChanged runs in every case, also when location is null or the position
     * is ignored.
     */
    override fun onLocationPicked(location: Location?, position: Int) {
        val f = target as SmartLocationEditView
        if (location != null) {
            if (position == -1) {
                f.viewModel.setLocation(location)
                // 98 marks the current position
                if (location.type == 98) {
                    val activity: ComponentActivity? = ViewUtils.findActivity(f.context)
                    if (activity != null) {
                        val callbacks = PositionCallbacks(1, f)
                        // The resolver is stored on the view before it starts, so the view already
                        // holds the running instance.
                        CurrentPositionResolver(activity, f.locationService, null, callbacks, 0)
                            .also { f.positionResolver = it }
                            .startOnNewThread()
                    }
                }
            } else {
                val viewModel = f.viewModel
                // Positions at or above maxPreferredStations are ignored.
                if (position < viewModel.maxPreferredStations) {
                    val value = viewModel.candidate.value
                    if (value != null) {
                        val preferredStations = value.preferredStations
                        if (preferredStations != null) {
                            val list = preferredStations.toMutableList()
                            // A position past the end appends rather than filling a gap: with a
                            // list of 1 station and position 2, the location lands at index 1.
                            if (position < list.size) {
                                list[position] = location
                            } else {
                                list.add(location)
                            }
                            val candidate = viewModel.candidate
                            // The candidate is replaced by a copy holding the edited list, so its
                            // observers see a new value; when preferredStations is null nothing is
                            // written.
                            candidate.value = candidate.value?.copy(preferredStations = list)
                        }
                    }
                }
            }
        }
        f.onChanged?.invoke()
    }

    /**
     * Kind 1 returns an HttpResponse for an upload; every other kind runs the database reset and
     * returns null. An IOException while reading the response code or body is thrown to the
     * caller.
     */
    @kotlin.Throws(IOException::class)
    override fun apply(input: Any?): Any? {
        when (kind) {
            1 -> {
                val backend = target as TransportBackend
                val request = input as TransportBackend.HttpRequest
                val url = request.url
                TransportLog.getTag("CctTransportBackend").also { tag ->
                    if (Log.isLoggable(tag, 4)) {
                        Log.i(tag, String.format("Making request to: %s", url))
                    }
                }
                val urlConnection = request.url.openConnection() as HttpURLConnection
                urlConnection.connectTimeout = 30000
                urlConnection.readTimeout = backend.readTimeout
                urlConnection.doOutput = true
                // Redirects are not followed here, so 301, 302 and 307 reach the status check
                // below and are returned with their Location URL.
                urlConnection.instanceFollowRedirects = false
                urlConnection.requestMethod = "POST"
                urlConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.7"))
                // The body is sent gzip-compressed and the reply may be gzip too, which these two
                // headers announce.
                urlConnection.setRequestProperty("Content-Encoding", "gzip")
                urlConnection.setRequestProperty("Content-Type", "application/json")
                urlConnection.setRequestProperty("Accept-Encoding", "gzip")
                val apiKey = request.apiKey
                
                if (apiKey != null) {
                    urlConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
                }
                
                // Writing the body is where connection and encoding failures show up; they are
                // turned into synthetic status codes instead of exceptions.
                try {
                    urlConnection.outputStream.use { outputStream ->
                        GZIPOutputStream(outputStream).use { gzipOutputStream ->
                            val jsonBytes = request.requestBody
                            val config = backend.dataEncoder.config
                            val jsonWriter = JsonEncoderContext(
                                BufferedWriter(OutputStreamWriter(gzipOutputStream)),
                                config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues
                            )
                            jsonWriter.add(jsonBytes)
                            jsonWriter.close()
                            jsonWriter.writer.flush() // forces a flush to the output stream
                        }
                    }
                } catch (ex: ConnectException) {
                    // ConnectException and UnknownHostException are subclasses of IOException, so
                    // catching them first maps them to 500 rather than the 400 of the general
                    // clause.
                    TransportLog.e("CctTransportBackend", "Couldn't open connection, returning with 500", ex)
                    return TransportBackend.HttpResponse(500, null, 0)
                } catch (ex: UnknownHostException) {
                    TransportLog.e("CctTransportBackend", "Couldn't open connection, returning with 500", ex)
                    return TransportBackend.HttpResponse(500, null, 0)
                } catch (ex: EncodeException) {
                    TransportLog.e("CctTransportBackend", "Couldn't encode request, returning with 400", ex)
                    return TransportBackend.HttpResponse(400, null, 0)
                } catch (ex: IOException) {
                    TransportLog.e("CctTransportBackend", "Couldn't encode request, returning with 400", ex)
                    return TransportBackend.HttpResponse(400, null, 0)
                }
                val responseCode = urlConnection.responseCode
                TransportLog.getTag("CctTransportBackend").also { tag ->
                    if (Log.isLoggable(tag, 4)) {
                        Log.i(tag, String.format("Status Code: %d", responseCode))
                    }
                }
                TransportLog.d("CctTransportBackend", "Content-Type: %s", urlConnection.getHeaderField("Content-Type"))
                TransportLog.d("CctTransportBackend", "Content-Encoding: %s", urlConnection.getHeaderField("Content-Encoding"))
                // The Location header is used as given, and the caller gets the redirect URL with
                // a wait of 0.
                if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                    val redirect = urlConnection.getHeaderField("Location")
                    return TransportBackend.HttpResponse(responseCode, URL(redirect), 0)
                }
                // Any other non-200 status, such as 404 or 503, is returned with no redirect and
                // no wait.
                if (responseCode != 200) {
                    return TransportBackend.HttpResponse(responseCode, null, 0)
                }
                urlConnection.inputStream.use { source ->
                    val inputStream = if ("gzip" == urlConnection.getHeaderField("Content-Encoding")) GZIPInputStream(source) else source
                    // The stream is unzipped only when the server sends Content-Encoding gzip;
                    // otherwise it is read raw.
                    inputStream.use {
                        // nextRequestWaitMillis from the JSON reply is passed back as the
                        // response's wait value.
                        val nextRequestMillis = UploadResponse.fromJson(BufferedReader(InputStreamReader(it))).nextRequestWaitMillis
                        return TransportBackend.HttpResponse(responseCode, null, nextRequestMillis)
                    }
                }
            }
            else -> {
                val f = target as EventStore
                val database = input as SQLiteDatabase
                // Both statements run on the database supplied by the caller: dropped-event rows
                // are deleted, then the last metrics upload time is set to the store's current
                // wall-clock time.
                database.compileStatement("DELETE FROM log_event_dropped").execute()
                database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + f.wallClock.getTime()).execute()
                return null
            }
        }
    }

    override fun onNearbyLocationSelected(nearbyLocation: Location) {
        val f = target as NearbyLocationsScreen
        val bundle = Bundle()
        bundle.putLocation("NearbyLocationsScreen.RESULT_LOCATION", nearbyLocation)
        // The result reaches the listener registered under the request key taken from the screen's
        // arguments.
        FragmentResultManager.setResult(bundle, f.requireArguments().getString("ARG_REQUEST_KEY", ""))
    }

    public override fun onResult(result: kotlin.Any?) {
        when (kind) {
            0 -> {
                val f = target as CropImageActivity
                // true means the pick succeeded and the latest temp URI is delivered; false
                // delivers null.
                val b = result as kotlin.Boolean
                if (b) {
                     f.onPickImageResult(f.latestTmpUri)
                } else {
                    f.onPickImageResult(null)
                }
            }
            11 -> {
                val f = target as ConnectionDetailsScreen
                val map = result as kotlin.collections.Map<kotlin.String, kotlin.Boolean>
                // Push is set up only when a connection exists and the permission map grants
                // notifications; otherwise, including a null connection, a hint is shown.
                if (f.getConnection() != null && PermissionUtils.hasNotificationPermission(map)) {
                     f.setupPush(f.getConnection(), f.pushRequestParams)
                } else {
                    NotificationPermissionHint.show(f.view)
                }
            }
            else -> {
                target as ContactPermissionInfoDialog
                result as Map<String?, Boolean?>
                // Comparing with a boxed true treats a missing or null entry as denied. Granted
                // closes the dialog; denied hides the allow-access group and shows the settings
                // group, skipping any group that is null.
                if (java.lang.Boolean.valueOf(true) == result["android.permission.READ_CONTACTS"]) {
                    target.dismiss()
                } else {
                    val allowAccessGroup = target.allowAccessGroup
                    if (allowAccessGroup != null) {
                        ViewUtils.setVisible(allowAccessGroup, false)
                    }
                    val accessSettingsGroup = target.accessSettingsGroup
                    if (accessSettingsGroup != null) {
                        ViewUtils.setVisible(accessSettingsGroup, true)
                    }
                }
            }
        }
    }

    override fun getTitle(): kotlin.String {
        // Always asks the provider for the title at index 0.
        return (target as TabTitleProvider).getTitle(0)
    }

    override fun onAction(date: DateTime?, isShortTerm: Boolean) {
        val u = (target as TimeSelectionScreen.DateTimeCallback).outer
        // Stores the picked date, which may be null, then redraws the screen's views.
        u.viewModel.setDateTime(date, false)
        u.updateViews()
    }

    override fun getContext(): Context  {
        val f = target as EmergencyScreen
        return f.requireContext()
    }

    public override fun createAdapter(item: kotlin.Any?): SubscriptionItem {
        val f = target as SubscriptionsScreen
        val subscription = item as Subscription
        val requireContext = f.requireContext()
        return SubscriptionListItem(requireContext, subscription)
    }

    public override fun onGroupAction(optionUiGroup: OptionUiGroup) {
        val f = target as OptionGroupScreen
        // Opens a new OptionGroupScreen for the tapped group with the current options config, or
        // null when none is set.
        val screen = OptionGroupScreen.newInstance(f.optionsConfig.value as RequestOptionsViewModel.Config?, optionUiGroup, null)
        TalnolorUtils.getNavigationHost(f).showScreen(screen, 7)
    }

    public override fun onBearingChanged(oldBearing: kotlin.Float, newBearing: kotlin.Float) {
        val f = target as ArrowView
        // When the arrow is not shown, a runnable is posted to its message queue; the new
        // orientation is applied either way.
        if (!f.isShown) {
            f.post(DispatchRunnable2(28, f))
        }
        f.setOrientation(newBearing)
    }

    override fun run(): Boolean {
        val f = target as TooltipHost
        // The condition result is whatever showTooltip returns for the argument false.
        return f.showTooltip(false)
    }

    override fun getConfig(): Any? {
        val f = target as ConfigLoader
        return f.load()
    }
}
