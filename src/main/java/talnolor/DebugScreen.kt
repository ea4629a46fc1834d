package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.talnolor.spf.R

/**
 * The debug screen (from the about screen's version line): the tab of the request log
 * (LogsFragment, shown first) and the tracking tab.
 */
class DebugScreen : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(getString(R.string.haf_debug_title))
        val view = inflater.inflate(R.layout.haf_screen_debug, container, false)
        val tabs = listOf<() -> Fragment>({ LogsFragment() }, { TrackingSettingsFragment() })
        listOf(R.id.debug_tab_logs, R.id.debug_tab_tracking).forEachIndexed { index, id ->
            view.findViewById<View>(id).setOnClickListener { show(tabs[index]()) }
        }
        if (savedInstanceState == null) show(tabs[LogsFragment.DEFAULT_TAB_INDEX]())
        return view
    }

    private fun show(tab: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.debug_tab_content, tab).commit()
    }
}
