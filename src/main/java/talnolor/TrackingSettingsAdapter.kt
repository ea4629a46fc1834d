package talnolor

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.tracking.TrackingDatabase
import de.talnolor.data.tracking.TrackingEvent
import de.talnolor.spf.R

/** The tracking settings: logging switch, configured trackers and the logged events. */
class TrackingSettingsAdapter : SettingsAdapter<SettingsAdapter.Item>()

/** A configured tracker by its type. */
open class TrackerItem(val type: String) : SettingsAdapter.Item {
    override fun bind(view: View) = bindSettingsText(view, type, null)
}

/** A Piwik tracker and the address it reports to. */
class PiwikTrackerItem(type: String, val url: String) : TrackerItem(type) {
    override fun bind(view: View) = bindSettingsText(view, type, url)
}

/** A logged tracking event: what was tracked, its parameters and when. */
class TrackingEventItem(val event: TrackingEvent) : SettingsAdapter.Item {
    override fun bind(view: View) = bindSettingsText(view, event.trackingKey.orEmpty(),
        listOfNotNull(event.parameter?.takeIf { it.isNotEmpty() }, event.timestamp?.format(false)).joinToString("\n"))
}

/**
 * Reads the tracking database (DebugTracker's events, newest first) into [group] and shows the
 * list of [fragment] again. Call it off the main thread.
 */
class TrackingHistoryLoader(private val fragment: Fragment, private val group: SettingsAdapter.Group) {
    fun load() {
        @Suppress("UNCHECKED_CAST")
        val events = TrackingDatabase.getInstance(fragment.requireContext()).trackingEventDao().all as List<TrackingEvent>
        Handler(Looper.getMainLooper()).post {
            events.forEach { group.add(TrackingEventItem(it)) }
            (fragment.view?.findViewById<RecyclerView>(R.id.list_tracking)?.adapter as? SettingsAdapter<*>)?.refresh()
        }
    }
}
