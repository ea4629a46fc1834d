/*
 * Writes each tracking call as a name and params row into the tracking database, using an IO
 * coroutine scope. startSession creates the scope only when the debug preference is on. While the
 * scope is null, logEvent builds the event but launches nothing, so the event is dropped.
 * endSession logs its marker, then waits for pending inserts before cancelling the scope.
 */
package de.talnolor.tracking

import android.content.Context

import de.talnolor.data.tracking.TrackingDatabase
import de.talnolor.data.tracking.TrackingEvent
import de.talnolor.tracking.data.TrackingEntry

import talnolor.DebugPreferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A UsageTracker that stores all tracked events in the designated room database,
 * as long as tracking logging is enabled in the debug preferences.
 */
class DebugTracker(val appContext: Context) : UsageTracker {
    var scope: CoroutineScope? = null

    fun logEntry(prefix: String, entry: TrackingEntry?) {
        val name = prefix + entry?.name.orEmpty()
        // Params are joined as name=value pairs separated by semicolons, e.g. a=1;b=2; a null
        // entry gives an empty name suffix and empty params.
        val params = entry?.params?.joinToString(";") { param -> "${param.name}=${param.value}" }.orEmpty()
        logEvent(name, params)
    }

    fun logEvent(name: String?, params: String?) {
        val trackingEvent = TrackingEvent(name.orEmpty(), params.orEmpty())
        scope?.launch {
            TrackingDatabase.getInstance(appContext).trackingEventDao().insert(trackingEvent)
        }
    }

    override fun startSession(entry: TrackingEntry?) {
        if (DebugPreferences.isPrefEnabled("tracking_logging_enable")) {
            scope = CoroutineScope(Dispatchers.IO)
        }
        logEntry("SESSION START: ", entry)
    }

    override fun trackEvent(entry: TrackingEntry?) {
        logEntry("EVENT: ", entry)
    }

    override fun trackScreen(entry: TrackingEntry?) {
        logEntry("SCREEN: ", entry)
    }

    override fun endSession() {
        logEvent("SESSION END", null)
        scope?.also { s ->
            s.launch {
                // Waits for every other child of the scope, skipping this launch's own job, so
                // inserts already queued finish before cancel. This includes SESSION END.
                s.coroutineContext[Job]?.children?.forEach { child ->
                    if (child != coroutineContext[Job]) child.join()
                }
                s.cancel()
            }
        }
        // Cleared at once, so later calls drop their events until the next startSession with
        // logging enabled.
        scope = null
    }

    override fun updateIdentity() {
        logEvent("ID UPDATED", null)
    }
}
