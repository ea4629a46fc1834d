/*
 * Shows a debug screen of tracking settings as one grouped list: a switch bound to the
 * tracking_logging_enable preference, the configured tracker types, and past tracking events.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TrackingSettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val view = inflater.inflate(R.layout.haf_tab_tracking, group, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.list_tracking)
        val adapter: SettingsAdapter<SettingsAdapter.Item> = TrackingSettingsAdapter()

        // Adds generic settings
        val baseItems = SettingsAdapter.Group()
        val context = requireContext()
        val enabledTitle = getString(de.talnolor.spf.R.string.haf_debug_tracking_enabled)
        // Both bindings use the same preference key, and the context binding also carries the
        // context.
        val contextBinding = PreferenceSwitchItem.Factory.ContextBinding(context, "tracking_logging_enable")
        val keyBinding = PreferenceSwitchItem.Factory.KeyBinding("tracking_logging_enable")
        baseItems.add(PreferenceSwitchItem(enabledTitle, keyBinding, contextBinding))

        // Adds info about registered trackers
        val trackerItems: SettingsAdapter.Group = TitledGroup(getString(de.talnolor.spf.R.string.haf_debug_tracking_adapters))
        val trackerTypes = view.resources.getStringArray(de.talnolor.spf.R.array.haf_configured_trackers)
        val piwikUrls = view.resources.getStringArray(de.talnolor.spf.R.array.haf_piwik_urls)
        // Each piwik entry takes the next URL from haf_piwik_urls in order, e.g. types piwik,
        // other, piwik use URLs 0 and 1; fewer URLs than piwik entries throws
        // ArrayIndexOutOfBoundsException.
        var piwikIndex = 0
        for (type in trackerTypes) {
            if ("piwik" == type) {
                trackerItems.add(PiwikTrackerItem(type, piwikUrls[piwikIndex]))
                piwikIndex++
            } else {
                trackerItems.add(TrackerItem(type))
            }
        }
        baseItems.add(trackerItems)

        // Adds list of past tracking events
        val historicItems = TitledGroup(getString(de.talnolor.spf.R.string.haf_debug_tracking_events))
        // The events group is added to the list right away without waiting for the loader, which
        // receives the fragment and this group and runs on the IO dispatcher in a new scope not
        // bound to the fragment's lifecycle.
        CoroutineScope(Dispatchers.IO).launch { TrackingHistoryLoader(this@TrackingSettingsFragment, historicItems).load() }

        baseItems.add(historicItems)

        adapter.setItems(baseItems)
        recyclerView.setAdapter(adapter)
        return view
    }

}
