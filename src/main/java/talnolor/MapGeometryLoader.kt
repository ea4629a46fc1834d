package talnolor

import android.content.Context
import de.talnolor.data.MapGeometry
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

/**
 * Loads the full geometry of geo feature [id] from the timetable server (GeoFeatureDetails); runs in
 * a background context. Null when the server has none or cannot be reached; [errorListener] (may be
 * null) hears why.
 */
class MapGeometryLoader(
    private val context: Context,
    private val id: String,
    private val errorListener: ((Exception) -> Unit)?
) : suspend (CoroutineScope) -> MapGeometry? {
    override suspend fun invoke(scope: CoroutineScope): MapGeometry? {
        val requests = RequestContexts.fromContext(context).requests
        return try {
            HciGeoFeatures().getFirstMapGeometry(requests.execute(requests.createGeoFeatureDetailsRequest(id)))
        } catch (e: IOException) {
            errorListener?.invoke(e)
            null
        } catch (e: ServiceException) {
            errorListener?.invoke(e)
            null
        }
    }
}
