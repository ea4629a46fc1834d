package de.talnolor.ui.planner.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.MainConfig
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.ui.view.ChangeLineView
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ExpandView
import de.talnolor.utils.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talnolor.ChangeDispatcher
import talnolor.ConnectionDetailsAdapter
import talnolor.ConnectionDetailsFields
import talnolor.ConnectionGroup
import talnolor.HostActivity
import talnolor.IndividualSectionContent
import talnolor.WalkSection
import talnolor.NavigationUtils
import talnolor.Connection
import talnolor.ConnectionPartSection
import talnolor.ConnectionPreFetcher
import talnolor.ConnectionRequestParams
import talnolor.ConnectionRequester
import talnolor.ConnectionHeaderView
import talnolor.ConnectionQuickActionView
import talnolor.DateTime
import talnolor.Loader
import talnolor.SubscriptionUtils
import talnolor.MessageHolder
import talnolor.OverviewViewModel
import talnolor.Section
import talnolor.TalnolorUtils
import de.talnolor.tariff.TariffInfoBoxView
import talnolor.ClickHandler
import talnolor.TariffActionRouter
import talnolor.TariffEntry
import talnolor.TariffType
import talnolor.TariffRefreshTask

/**
 * The details of one connection: a summary, then each section in travel order. A ride shows its
 * line and direction, departure and arrival, and its stops between, collapsed behind a toggle; a
 * walk its minutes and distance; between two rides the change. Messages of the connection and of
 * each section follow their owner. The refresh action computes the connection again on the
 * server (reconstruction) and shows the new state; the map action shows its route on a map screen.
 *
 * The connection is the one selected on the overview's view model, shared by the view model scope
 * in the arguments ([OverviewViewModel.forScreen]).
 */
open class ConnectionDetailsScreen : ConnectionDetailsFields() {
    val viewModel: OverviewViewModel by lazy { OverviewViewModel.forScreen(requireActivity(), this) }

    /** The shown connection. */
    @JvmField
    var connection: Connection? = null
    var requestParams: ConnectionRequestParams? = null
    var inProgress = false
        private set
    private var reloading = false
    private var summaryView: TextView? = null
    private var sectionsView: CustomListView? = null
    private var messagesView: LinearLayout? = null
    private var tariffView: LinearLayout? = null
    private var progressView: View? = null

    fun getConnection() = connection

    fun currentConnection() = connection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.haf_title_conn_details))
        addMenuAction(RefreshMenuAction(0) { reload() })
        addSimpleMenuAction(R.string.haf_show_map, R.drawable.haf_action_map, 1) { showMap() }
        preFetcher = ConnectionPreFetcher(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_connection_details, container, false)
        summaryView = view.findViewById(R.id.text_connection_summary)
        connectionHeader = view.findViewById(R.id.view_connection_header)
        messagesView = view.findViewById(R.id.layout_connection_messages)
        tariffView = view.findViewById(R.id.layout_connection_tariff)
        // The sections' rows come from the details adapter, which the change dispatcher (kind 15) fills.
        val adapter = ConnectionDetailsAdapter(requireActivity() as HostActivity, NavigationUtils.provideTalnolorViewNavigation(this))
        adapter.detailsListener = AdapterDetailsListener()
        sectionsBuilder = adapter
        sectionsView = view.findViewById<CustomListView>(R.id.layout_connection_sections).also { it.setAdapter(adapter) }
        progressView = view.findViewById(R.id.progress_connection_details)
        contentLayout = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (requestParams == null) requestParams = viewModel.requestParams.value
        // A connection picked on the overview is shown through the change dispatcher (kind 15): rows, fares, header.
        val show = ChangeDispatcher(15, this)
        viewModel.selectedConnection.observe(viewLifecycleOwner) { selected ->
            if (selected == null) updateConnection(null) else show.onChanged(ConnectionGroup(selected, viewModel.selectedGroupId.orEmpty(), null))
        }
    }

    /** Shows [connection] in place of the shown one. */
    fun updateConnection(connection: Connection?) {
        this.connection = connection
        updateView()
        // The shown connection's live state for guidance is ready: the header's navigate action binds to it.
        loader?.setActive(false)
        if (connection != null && connectionHeader != null) talnolor.DispatchingListener(0, this).bindConnectionDetails(Loader().apply { setActive(true) })
    }

    /**
     * Shows [connection] again with what was loaded for its sections since (the routes of its individual
     * sections, ActionInvoker kind 0), selected through the overview's view model as a picked one is.
     */
    fun refreshConnection(connection: Connection?) {
        sectionsBuilder?.views?.forEach { row ->
            ((row as? ExpandView)?.content as? IndividualSectionContent)?.let { it.showRoute((it.section as WalkSection).routeInfo()) }
        }
        viewModel.selectConnection(connection, viewModel.selectedGroupId)
    }

    fun setInProgress(inProgress: Boolean) {
        this.inProgress = inProgress
        progressView?.visibility = if (inProgress) View.VISIBLE else View.GONE
    }

    /**
     * Computes the connection again from its reconstruction key; the new one replaces the old on
     * the screen and as the overview's selection. A failure keeps the old one and tells why.
     */
    fun reload() {
        val shown = connection ?: return
        setInProgress(true)
        reloading = true
        lifecycleScope.launch {
            try {
                val fresh = withContext(Dispatchers.IO) { ConnectionRequester(requireContext()).reconstruct(shown) }
                viewModel.selectConnection(fresh, viewModel.selectedGroupId)
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                activity?.let { onViewModelError(it, e) }
            } finally {
                reloading = false
                setInProgress(false)
            }
        }
    }

    /** Opens the tariff [entry] (its shop, web page or tariff list) for the shown connection. */
    fun showTariff(entry: TariffEntry) {
        if (entry.connection == null) entry.connection = connection
        TariffActionRouter.open(requireActivity(), entry, TalnolorUtils.getNavigationHost(this), "tariff-selected")
    }

    /** What a refresh of this screen reports to; [outer] is the screen. */
    inner class RefreshCallbacks {
        val outer: ConnectionDetailsScreen get() = this@ConnectionDetailsScreen
    }

    /** Loads the fares of a connection that came without them; [tariffState] tells whether a load runs. */
    inner class TariffLoader {
        val tariffState = MutableLiveData(false)

        fun launchRequest(state: MutableLiveData<Boolean>, task: TariffRefreshTask) {
            state.value = true
            setTariffLoading(true)
            lifecycleScope.launch {
                try {
                    withContext(Dispatchers.IO) { task.run(requireContext()) }
                } catch (e: Exception) {
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    android.util.Log.w("ConnectionDetails", "fares not loaded", e)
                }
                state.value = false
                setTariffLoading(false)
                updateView()
            }
        }
    }

    val tariffLoader = TariffLoader()

    /** What a push subscription of this connection reports to: the screen it belongs to. */
    inner class PushCallback {
        val owner: ConnectionDetailsScreen get() = this@ConnectionDetailsScreen
    }

    fun setTariffLoading(loading: Boolean) = setInProgress(loading || reloading)

    fun showConnection(connection: Connection?) = updateConnection(connection)

    /** A part of the screen (infos, actions) showing the connection it was given; [refresh] updates it. */
    class ConnectionPart(private val update: () -> Unit) {
        var shown: Connection? = null
            private set

        fun setConnection(connection: Connection?) {
            shown = connection
        }

        fun refresh() = update()
    }

    /** The screen as the details adapter's listener (ConnectionDetailsAdapter.detailsListener) reaches it. */
    open inner class AdapterDetailsListener : ConnectionDetailsAdapter.DetailsListener {
        val screen: ConnectionDetailsScreen get() = this@ConnectionDetailsScreen
    }

    val infoHelper = ConnectionPart { updateView() }
    val actionHelper = ConnectionPart { activity?.invalidateOptionsMenu() }

    fun updateViews() = updateView()

    fun reloadConnection() = reload()

    /** The live state of the shown connection for guidance along it, once bound; null before. */
    var loader: Loader? = null

    /** What the header offers (guidance along the connection). */
    val headerOptions = ConnectionHeaderView.Options()

    /** Follows [loader] for the header. */
    var detailsListener: DetailsListener? = null

    /** Whether guidance along the shown connection can start now. */
    var navigationPossible = false

    /** The header's tap starts guidance along the shown connection: its route on the map with the guidance cards. */
    inner class NavigateListener(private val loader: Loader) : View.OnClickListener {
        override fun onClick(v: View) {
            if (canNavigate(currentConnection(), loader)) startNavigation()
        }
    }

    /** Follows [source]: the header offers guidance while it can start. */
    inner class DetailsListener : Loader.Listener {
        var source: Loader? = null

        override fun onLoaderChanged(loader: Loader) {
            activity?.runOnUiThread {
                navigationPossible = canNavigate(currentConnection(), loader)
                headerView?.setNavigateButtonState(navigationPossible)
            }
        }
    }

    /** Brings the departure row of [section] (a ride of [connection]) into sight; the top without one. */
    fun scrollToSection(connection: Connection, section: ConnectionPartSection?) {
        val sections = sectionsView ?: return
        // The adapter tags each stop row with its stop.
        val row = (0 until sections.childCount).map { sections.getChildAt(it) }
            .firstOrNull { section != null && it.tag === section.departureStop }
        val target = row ?: sections
        target.requestRectangleOnScreen(android.graphics.Rect(0, 0, target.width, target.height), false)
    }

    /**
     * The "your trip now" header (search on trip): its [containerView], the ride it tells of ([section]:
     * the time it was asked for, [Section.request], and the trip's history, when it has one) and how
     * it shows ([params]).
     */
    class SotHolder(var containerView: View?) {
        class Section(val request: DateTime?, val history: Any?)

        class Params {
            var isShowSot = false
            var onTrainInfo: Any? = null
        }

        var section: Section? = null
        val params = Params()
    }

    /** What the screen notes of the shown connection's push subscription for its push button. */
    class SubscriptionMessage {
        /** The push button offers to subscribe (the connection has no subscription yet). */
        var showNotification = false
    }

    /** The messages of the shown connection, as the message lists show them. */
    inner class Messages {
        fun getCount() = connection?.messageCount ?: 0
    }

    var sotHolder: SotHolder? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    var quickActionView: ConnectionQuickActionView? = null
    var offlineHint: TextView? = null
    var alternativesButton: View? = null
    /** Set when push can't be had for the shown connection (its sections can't be subscribed). */
    var pushUnavailable = false
    /** The lines of the sections named in the subscription message; null while none is shown. */
    var subscriptionText: String? = null
    val subscriptionMessage = SubscriptionMessage()
    val messages = Messages()
    /** The shown connection is an earlier state kept on the device (the server could not be reached). */
    var offlineFlag: Boolean? = null
    /** What the offline hint adds (e.g. the time of the kept state); null for none. */
    var offlineInfo: String? = null

    /** The request the shown connection answers. */
    val requestConnection: ConnectionRequestParams? get() = requestParams

    /** The screen's view as the dispatchers fill it; only while the screen has one. */
    val group: ViewGroup get() = requireView() as ViewGroup

    /** The swipe header (a page a connection of the result); null when the layout has none. */
    fun getSwipeHeader(): View? = headerPager

    /** A refresh can run: a connection is shown and no load runs. */
    fun canRefresh() = connection != null && !inProgress

    /** The screen shows an offline connection (argument "de.talnolor.arguments.details.forOfflineconnection"). */
    fun isOffline() = arguments?.getBoolean("de.talnolor.arguments.details.forOfflineconnection", false) == true

    /** Opens a map screen with the route of the shown connection. */
    fun showMap() = showMap(false)

    /** Starts guidance along the shown connection: a map screen with its route and the guidance panel's cards. */
    fun startNavigation() = showMap(true)

    /** A map screen with the route of the shown connection, with the guidance panel when [navigate]. */
    private fun showMap(navigate: Boolean) {
        val shown = connection ?: return
        val mapScreen = createMapScreen(null, title)
        MapViewModel.forScreen(requireActivity(), mapScreen).showConnection(shown)
        if (navigate) mapScreen.navigationPanel = talnolor.NavigationPanel(shown)
        showFragment(mapScreen)
    }

    override fun onDestroyView() {
        // Guidance can't start from a screen without its view.
        loader?.setActive(false)
        super.onDestroyView()
    }

    /**
     * Shows the summary and the messages of the shown connection and its sections; the change rows of the
     * details adapter tell where and for how long. The adapter builds the sections' rows itself.
     */
    fun updateView() {
        val messages = messagesView ?: return
        val c = connection
        messages.removeAllViews()
        tariffView?.removeAllViews()
        if (c == null) {
            summaryView?.text = ""
            return
        }
        val changes = maxOf(c.trainCount - 1, 0)
        summaryView?.text = getString(R.string.haf_conn_details_summary, c.departureStop.location.name, c.arrivalStop.location.name,
            time(c.departureStop.departureTime), time(c.arrivalStop.arrivalTime), c.duration,
            resources.getQuantityString(R.plurals.haf_conn_changes, changes, changes))
        addMessages(messages, c)
        for (i in 0 until c.sectionCount) addMessages(messages, c.getSection(i))
        // The fares: each tariff info box, whose button opens the connection's tariff list (ClickHandler kind 7).
        for (box in c.tariff?.infoBoxes.orEmpty()) tariffView?.addView(TariffInfoBoxView(requireContext(), null).also {
            it.setTariffInfoBox(box)
            it.getButton().setOnClickListener(ClickHandler(7, this, TariffEntry(c, null, TariffType.APP_CTX, "TariffOverviewScreen")))
        })
        val adapter = sectionsBuilder
        if (adapter == null || !adapter.isBuilt() || adapter.connection !== c) return
        // A change between two rides: the minutes from arrival to the next departure.
        val changeViews = adapter.views.filterIsInstance<ChangeLineView>()
        val changeAt = (0 until c.sectionCount).filter { adapter.isChangeAt(it) }
        for ((view, i) in changeViews.zip(changeAt)) {
            val next = c.getSection(i + 1)
            view.setText(getString(R.string.haf_conn_details_change, next.departureStop.location.name,
                next.departureStop.departureTime - c.getSection(i).arrivalStop.arrivalTime))
        }
    }

    private fun addMessages(parent: LinearLayout, holder: MessageHolder) {
        for (m in 0 until holder.messageCount) {
            val message = holder.getMessage(m)
            addRow(parent, listOfNotNull(message.head, message.text ?: message.lead).joinToString(": "), R.id.row_message)
        }
    }

    private fun addRow(parent: LinearLayout, text: CharSequence, id: Int): TextView {
        val row = layoutInflater.inflate(R.layout.haf_view_connection_details_row, parent, false) as TextView
        row.id = id
        row.text = text
        parent.addView(row)
        return row
    }

    private fun time(minutes: Int) = StringUtils.getStopTime(requireContext(), minutes, true)

    companion object {
        const val DEFAULT_FLAGS = 0
        const val INITIAL_VALUE = 0

        /** Guidance can start along a connection that is not over while its [loader] is active. */
        @JvmStatic
        fun canNavigate(connection: Connection?, loader: Loader?): Boolean =
            connection != null && loader != null && loader.isActive && !SubscriptionUtils.isExpired(connection)

        /**
         * A map screen for a connection, titled [title]; callers that give a [section] zoom to it themselves. For a
         * [section] (a walk's map) with QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS on (default off), the quick walk map,
         * which the caller shows the walk on (MapViewModel.showQuickWalk).
         */
        @JvmStatic
        fun createMapScreen(section: Section?, title: String?): MapScreen =
            (if (section != null && MainConfig.instance.getBoolean("QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS", false))
                talnolor.QuickWalkScreen().apply { arguments = MapScreen.createArguments("default") }
            else MapScreen.create("default")).also { it.title = title }

        /** Shows [text] with the [icon] in the subscription message of [group] (when it holds one). */
        @JvmStatic
        fun showSubscriptionMessage(icon: Int, group: ViewGroup, text: String) {
            val message = group.findViewById<TextView?>(R.id.subscription_state_message) ?: return
            message.text = text
            message.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            message.visibility = View.VISIBLE
        }

        /** A connection of individual transport only (walk, bike, car): no ride in it. */
        @JvmStatic
        fun isIvConnection(connection: Connection) =
            (0 until connection.sectionCount).none { connection.getSection(it) is ConnectionPartSection }
    }
}
