/*
 * Hosts ticketing in tabs: an overview tab and, when a billing URL is configured, a web tab
 * loading that URL. The billing URL is read from MainConfig when the fragment is constructed, with
 * an empty default. The tab helper is created in onViewCreated, and the full tab list is built
 * before it is handed to setup.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.talnolor.app.MainConfig
import de.talnolor.spf.R
import de.talnolor.ui.view.FragmentTabbedViewPagerHelper
import de.talnolor.utils.UrlUtils
import de.talnolor.utils.ViewUtils

import java.util.ArrayList

class TicketTabsScreen : BaseFragment() {

    val billingUrl = MainConfig.instance.getString("TICKETING_BILLING_URL", "")
    var tabbedHelper: FragmentTabbedViewPagerHelper? = null
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_ticket_tabs, container, false)
        return rootView
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabbedHelper = FragmentTabbedViewPagerHelper(this)
        val tabItems = ArrayList<TabItem>()
        tabItems.add(TabItem("tickets", R.string.haf_ticketing_header_overview, 0, TicketOverviewScreen()))
        // The billing tab is only shown when a billing URL is configured
        if (billingUrl.length > 0) {
            // The tab strip is made visible only when there is a second tab; otherwise it keeps
            // its layout state.
            ViewUtils.setVisible(view.findViewById(R.id.tabs), true)
            val billingUrlArgument = UrlUtils.prepareUrl(requireContext(), billingUrl)
            // The billing URL is passed through UrlUtils.prepareUrl with the fragment context
            // before the web screen receives it.
            tabItems.add(TabItem("connection", R.string.haf_ticketing_header_billing, 0, TicketWebScreen.newInstance(billingUrlArgument, "", "", "", null, false)))
        }
        tabbedHelper?.setup(R.id.tabhost_history, view, tabItems)
    }
}
