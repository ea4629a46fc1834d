/*
 * Startup task that picks which server info parts to request from config flags, fetches them with
 * `ServerInfoLoader` in the activity's coroutine scope, and then loads the stored product filter
 * configs into `ProductFilterConfigStore`. When the product filter is requested and either
 * progress was asked for or no stored file exists yet, it waits for the fetch. In that case a
 * non-cancelable progress dialog appears only if the fetch takes longer than 500 ms. Otherwise the
 * fetch runs on in the background, and the file read uses whatever is already stored.
 */
package haf

import android.text.TextUtils
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import de.talnolor.app.menu.NavigationActionProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type

class ServerInfoTask(
    private val showProgress: Boolean
) : StartupTask(ServiceTask.SERVER_INFO_REQUEST) {

    private val serverInfoConfigKeys = "SERVER_INFO_KEYS"

    override suspend fun run(activity: AppActivity) {
        val generalConfig = AppConfig2.instance
        var showProductFilterLoading = false
        val serverInfo = ServerInfoResult()

        // Any config mode other than 1 drops the cached filter and asks the server for the config.
        if (generalConfig.getConfigMode() != 1) {
            ProductFilterConfigStore.cachedFilter = null
            serverInfo.requestConfig = true
        }

        if (generalConfig.contains(serverInfoConfigKeys)) {
            val keysValue = generalConfig.getString(serverInfoConfigKeys, null)
            if (!TextUtils.isEmpty(keysValue)) {
                // Keys are split on commas without trimming, so "a,b" gives a and b while "a, b"
                // keeps the leading space in " b".
                val list = keysValue.split(",")
                for (key in list) {
                    serverInfo.keys.add(key)
                }
            }
        }

        // Event categories need both the flag (default true) and an existing "events" navigation
        // action.
        if (generalConfig.getBoolean("EVENT_CATEGORY_FILTER_ENABLED", true) && NavigationActionProvider.getAction("events") != null) {
            serverInfo.requestEventCategories = true
        }

        if (generalConfig.getBoolean("MAP_USE_SERVER_LAYERS", false)) {
            serverInfo.requestMapLayers = true
        }

        if (generalConfig.getBoolean("PRODUCTS_USE_SERVER_FILTER", true)) {
            serverInfo.requestProductFilter = true
        }

        serverInfo.requestProducts = true
        serverInfo.requestNavigation = true

        if (serverInfo.requestProductFilter) {
            // For example, with `showProgress` false and the file already present, no dialog is
            // shown and nothing waits for the fetch.
            showProductFilterLoading = showProgress || !File(activity.filesDir, "product_filter_config.json").exists()
        }

        val coroutineScope = CoroutineScopeOwner.getScope(activity)

        val progressDialog = if (showProductFilterLoading) {
            // The Main dispatcher is added so the dialog is created and shown on the main thread.
            CoroutineScope(coroutineScope.coroutineContext + Dispatchers.Main).launch {
                delay(500) // Ensure that we only display the dialog if we really take some time.

                var dialog = AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setView(ProgressBar(activity))
                    .create()

                dialog.show()
                try {
                    // The dialog stays until this coroutine is cancelled, and `finally` dismisses
                    // it; a cancel during the delay means the dialog is never created.
                    awaitCancellation()
                } finally {
                    dialog.dismiss()
                }
            }
        } else {
            null
        }

        val result = CoroutineScope(coroutineScope.coroutineContext).launch {
            ServerInfoLoader.fetch(activity, serverInfo)

            // Cancelling after the fetch ends the dialog coroutine, dismissing the dialog if it
            // was shown.
            progressDialog?.cancel()
        }

        if (showProductFilterLoading) {
            // The wait happens only in the dialog case, so the read below sees the freshly fetched
            // file; otherwise it may read an older one.
            result.join()
        }

        // String literals are interned, so any code synchronizing on the same literal shares this
        // lock.
        synchronized("product_filter_config.json") {
            // The `TypeToken` keeps the generic `List<ProductFilterConfig>` type for Gson.
            val type: Type = object : TypeToken<List<ProductFilterConfig>>() {}.type
            var configs: List<ProductFilterConfig>? = null
            try {
                InputStreamReader(activity.openFileInput("product_filter_config.json")).use { reader ->
                    configs = Gson().fromJson(reader, type)
                }
            } catch (e: IOException) {
                // no readable stored configuration, an empty list is used
            } catch (e: JsonSyntaxException) {
            } catch (e: JsonIOException) {
            }
            // A missing or unreadable file, malformed JSON or a JSON null all end up as an empty
            // list.
            ProductFilterConfigStore.filterConfigs = configs ?: emptyList()
        }
    }
}
