package talnolor

import androidx.lifecycle.LiveData
import de.talnolor.data.IntervalPushAbo
import de.talnolor.net.TalnolorSubscriptionRequest

/** Whether the abo is paused until later today or beyond; null without an abo. */
val AboViewModel.pausedToday: LiveData<Boolean?>
    get() = LiveDataUtils.map(abo) { abo -> abo?.let { it.pauseLimit?.isBefore(DateTime(), false) == false } }

/**
 * Takes the commuter alarm (interval abo) [id] from the push server's list as this scope's abo,
 * read off the main thread; an unknown id leaves the abo as it is.
 */
fun AboViewModel.loadAbo(id: String) {
    val context = getApplication<android.app.Application>()
    Thread {
        val json = runCatching { TalnolorSubscriptionRequest(context).list() }.getOrNull()
            ?.map { it.asJsonObject }?.firstOrNull { it["id"]?.asString == id && it["type"]?.asString == "interval" } ?: return@Thread
        val params = RequestParams.parse(json["reqParams"].asString) as? ConnectionRequestParams ?: return@Thread
        val loaded = IntervalPushAbo(params)
        loaded.id = id
        loaded.pauseLimit = json["pauseLimit"]?.asLong?.let { DateTime(it) }
        abo.postValue(loaded)
    }.start()
}
