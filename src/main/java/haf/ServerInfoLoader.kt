package haf

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_ServerInfo
import de.talnolor.hci.model.HCIServiceResult_ServerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import talnolor.RequestContexts
import java.io.IOException

typealias AppActivity = talnolor.BaseActivity
typealias StartupTask = talnolor.StartupTask
typealias ServiceTask = talnolor.ServiceTask
/** A product filter as the server info delivers it. */
typealias ProductFilterConfig = de.talnolor.data.ProductFilter

/** What the server info request asks for; ServerInfoTask fills it from the configuration. */
class ServerInfoResult {
    val keys = mutableListOf<String>()
    var requestConfig = false
    var requestEventCategories = false
    var requestMapLayers = false
    var requestProductFilter = false
    var requestProducts = false
    var requestNavigation = false
}

/** The product filters read at start from product_filter_config.json. */
object ProductFilterConfigStore {
    @Volatile
    var cachedFilter: List<ProductFilterConfig>? = null

    @Volatile
    var filterConfigs: List<ProductFilterConfig> = emptyList()
}

/** The scope startup work of an activity runs in: its lifecycle scope. */
object CoroutineScopeOwner {
    fun getScope(activity: AppActivity): CoroutineScope = activity.lifecycleScope
}

/**
 * Requests the server info (ServerInfo service of the timetable server) and stores the product
 * filters it delivers in product_filter_config.json. A failed request keeps the stored file.
 */
object ServerInfoLoader {
    suspend fun fetch(context: Context, info: ServerInfoResult) = withContext(Dispatchers.IO) {
        val requests = RequestContexts.fromContext(context).requests
        val req = HCIServiceRequest_ServerInfo()
        req.setKeyL(info.keys)
        req.setGetProductFilter(info.requestProductFilter)
        req.setGetEventCategories(info.requestEventCategories)
        try {
            val frame = requests.execute(requests.createRequest(req, HCIServiceMethod.SERVER_INFO)).svcResL.firstOrNull()
            val filters = (frame?.res as? HCIServiceResult_ServerInfo)?.prodFilterL
            if (info.requestProductFilter && filters != null) {
                ProductFilterConfigStore.cachedFilter = filters
                synchronized("product_filter_config.json") {
                    context.openFileOutput("product_filter_config.json", Context.MODE_PRIVATE).use {
                        it.write(Gson().toJson(filters).toByteArray())
                    }
                }
            }
        } catch (e: IOException) {
            // offline: the stored filters stay
        }
    }
}
