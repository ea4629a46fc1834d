package talnolor

import androidx.lifecycle.LiveData
import de.talnolor.data.IntervalPushAbo
import de.talnolor.net.TalnolorSubscriptionRequest

/** Whether the abo is paused until later today or beyond; null without an abo. */
val AboViewModel.pausedToday: LiveData<Boolean?>
    get() = LiveDataUtils.map(abo) { abo -> abo?.let { it.pauseLimit?.isBefore(DateTime(), false) == false } }

/**
 * Takes the commuter alarm (interval abo) [id] as the push server keeps it (its status, days, lead
 * time, flags and pause) as this scope's abo, read off the main thread; an unknown id leaves the
 * abo as it is.
 */
fun AboViewModel.loadAbo(id: String) {
    val context = getApplication<android.app.Application>()
    Thread {
        val loaded = runCatching { TalnolorSubscriptionRequest(context).get(id) }.getOrNull() as? IntervalPushAbo ?: return@Thread
        abo.postValue(loaded)
    }.start()
}
