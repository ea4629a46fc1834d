package talnolor

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.activity.ComponentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.data.request.connection.groups.ConnectionSortMode
import de.talnolor.spf.R
import de.talnolor.utils.livedata.Event

/** What a further request of the overview asks for: the connections before, after, or the first ones again. */
enum class RequestAction { EARLIER, LATER, REFRESH }

/** The overview's view model under the name DispatchingClickListener kind 21 casts to. */
typealias ConnectionViewModel = OverviewViewModel

/**
 * The trip planner's overview: the connections the timetable server finds for [requestParams], in
 * departure order, with earlier ones put before and later ones after, and refresh (the first
 * connections again). Requests run off the main thread: [loading] is true while one runs,
 * [refreshing] while a refresh shown as such runs, and a failure (a refused request raises a
 * RequestException) ends in [errorEvent] with the connections kept.
 *
 * The screens show the connections in one group ([ROOT_GROUP], sub groups where the online
 * configuration names them), ordered by the chosen sort mode; earlier and later are offered while
 * the server gave a scroll context for them ([headerState], [footerState]).
 */
class OverviewViewModel(application: Application) : AndroidViewModel(application) {
    val requestParams = MutableLiveData<ConnectionRequestParams?>()
    val connections = MutableLiveData<List<Connection>>(emptyList())
    val loading = MutableLiveData(false)
    val refreshing = MutableLiveData(false)
    val errorEvent = EventLiveData<Event<Exception>>()
    /** The connection the details screen shows, with its group. */
    val selectedConnection = MutableLiveData<Connection?>()
    var selectedGroupId: String? = null
    /** Whether earlier (header) and later (footer) connections can be asked for. */
    val headerState = MutableLiveData(false)
    val footerState = MutableLiveData(false)
    /** The overview header shows the request. */
    val uiConfiguration: LiveData<ConnectionRequestParams?> get() = requestParams
    /** Push interval setup from the overview: possible once searched, the event opens its screen. */
    val intervalSetupPossible = MutableLiveData(false)
    val intervalSetupEvent = MutableLiveData<Event<ConnectionRequestParams?>>()

    val sortState = SortState(ConnectionSortType.values().map { ConnectionSortMode(it, application.resources.getStringArray(R.array.haf_connection_sort_names)[it.ordinal]) })
    val sortModeState get() = sortState
    private val sortType = MutableLiveData<ConnectionSortType?>(ConnectionSortType.DEPARTURE)
    private val sorted = MediatorLiveData<List<Connection>>().apply {
        val update = { _: Any? -> value = sortConnections(connections.value.orEmpty(), sortType.value) }
        addSource(connections, update)
        addSource(sortType, update)
    }

    /** Ids of the sub groups the online configuration names; grouping is off in mode 0. */
    val isGroupingDisabled get() = AppConfig2.instance.getConnectionGroupMode() == 0
    val childGroupIds: List<String?>
        get() = OnlineConfigHolder.instance.getGroupConfigurations().groups.flatMap { it.children }.map { it.id }
    val groupSelection = MutableLiveData(GroupSelection(ROOT_GROUP, null, emptyList()))
    /** The groups of the online configuration to choose from, and the chosen one (at first the root group). */
    val groupState = GroupState(OnlineConfigHolder.instance.getGroupConfigurations().groups)
    /** The group chosen last. */
    val selectedGroupData = MutableLiveData<ConnectionGroupConfiguration>()

    class GroupState(val groups: List<ConnectionGroupConfiguration>) {
        var selectedGroup = ConnectionGroupConfiguration(ROOT_GROUP, groups)
    }

    /** Searches again for [request] (after another group was chosen). */
    fun startSearch(request: GroupRequest, offline: Boolean) = loadConnections(request.params as ConnectionRequestParams, offline)

    /** The connection groups of the search by id; the overview shows the root group. */
    val connectionGroups = ConnectionGroups()

    inner class ConnectionGroups {
        val groups: Map<String, Group> = mapOf(ROOT_GROUP to Group())
    }

    /** A group of the search's connections. */
    inner class Group {
        /** Loads the connections before the first one shown. */
        fun loadEarlier() = request(RequestAction.EARLIER, true)
    }

    /** The sort modes there are to choose from. */
    class SortState(val options: List<ConnectionSortMode>) {
        val modes get() = options
    }

    /** The shown group: its id, name and its sub groups with whether each is switched on. */
    class GroupSelection(val groupId: String, val name: String?, val subGroups: List<SubGroup>)

    class SubGroup(val id: String, val active: Boolean)
    var refreshJob: Job? = null

    /** Scroll contexts of the first and the last page loaded. */
    private var scrollBack: String? = null
    private var scrollForward: String? = null

    /** Searches for [params]. There is no offline routing engine in the app, so [offline] searches run online. */
    fun loadConnections(params: ConnectionRequestParams, offline: Boolean) {
        requestParams.value = params
        load(null, false)
    }

    /** Earlier and later need a first search; [showProgress] shows a refresh in [refreshing]. */
    fun request(action: RequestAction, showProgress: Boolean) {
        when (action) {
            RequestAction.EARLIER -> load(scrollBack ?: return, false)
            RequestAction.LATER -> load(scrollForward ?: return, false)
            RequestAction.REFRESH -> load(null, showProgress)
        }
    }

    fun refresh() = request(RequestAction.REFRESH, false)

    private fun load(scrollContext: String?, showRefresh: Boolean) {
        val params = requestParams.value ?: return
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            loading.value = true
            refreshing.value = showRefresh
            try {
                val result = withContext(Dispatchers.IO) { ConnectionRequester(getApplication()).search(params, scrollContext) }
                val shown = connections.value.orEmpty()
                connections.value = when (scrollContext) {
                    null -> result.connections.also { scrollBack = result.scrollBack; scrollForward = result.scrollForward }
                    scrollBack -> (result.connections + shown).also { scrollBack = result.scrollBack }
                    else -> (shown + result.connections).also { scrollForward = result.scrollForward }
                }
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                errorEvent.value = Event(e)
            } finally {
                headerState.value = scrollBack != null
                footerState.value = scrollForward != null
                intervalSetupPossible.value = requestParams.value != null
                if (refreshJob == coroutineContext[Job]) {
                    loading.value = false
                    refreshing.value = false
                }
            }
        }
    }

    fun selectConnection(connection: Connection?, groupId: String?) {
        selectedGroupId = groupId
        selectedConnection.value = connection
    }

    fun setConnection(connection: Connection?, groupId: String?) = selectConnection(connection, groupId)

    /**
     * Selects [connection] in the group selected; [again]: its observers hear it even when it is selected already
     * (DispatchingClickListener kind 21 selects the current one again).
     */
    fun select(connection: Connection, again: Boolean) {
        if (again || selectedConnection.value != connection) selectedConnection.value = connection
    }

    /** The current sort type; null before any is chosen. */
    fun sortModes(): LiveData<ConnectionSortType?> = sortType

    /** A type that is already chosen changes nothing (the sort controls report their own selection back). */
    fun selectSortType(type: ConnectionSortType) {
        if (sortType.value != type) sortType.value = type
    }

    fun setSortType(type: ConnectionSortType) = selectSortType(type)

    /** The connections of a group, in the chosen order; sub groups have none of their own here. */
    fun getGroupConnections(groupId: String): LiveData<List<Connection>> = if (groupId == ROOT_GROUP) sorted else MutableLiveData(emptyList())

    /** Whether the group is loading. */
    fun getGroupState(groupId: String): LiveData<Boolean> = loading

    /**
     * The interval button sets up a commuter alarm for the current request: [aboAlertEvent] hands
     * it to the overview (handleIntervalAboSetup), which opens the push interval screen.
     */
    fun setupInterval() {
        val params = requestParams.value ?: return
        aboAlertEvent.value = Event(AboAlert.IntervalAbo(params, null))
    }

    /** The push subscription the overview sets up next. */
    val aboAlertEvent = MutableLiveData<Event<AboAlert>>()

    /** A push subscription to set up, with the alert shown before ([alertText]; null: none). */
    sealed class AboAlert {
        abstract fun alertText(): de.talnolor.utils.Text?

        /** A commuter alarm (interval push) for [requestParams]. */
        class IntervalAbo(val requestParams: ConnectionRequestParams, private val text: de.talnolor.utils.Text?) : AboAlert() {
            override fun alertText() = text
        }
    }

    companion object {
        const val ROOT_GROUP = "default"
        const val SCOPE_KEY = "de.talnolor.planner.overview.viewmodel_scope"

        /**
         * Departure: by departure day and time; arrival: by arrival time; duration and changes:
         * fewest first. Equal ones keep their departure order.
         */
        fun sortConnections(list: List<Connection>, type: ConnectionSortType?): List<Connection> = when (type) {
            ConnectionSortType.ARRIVAL -> list.sortedBy { it.departureDate.getMillis() / 60000 + it.arrivalStop.arrivalTime }
            ConnectionSortType.DURATION -> list.sortedBy { it.duration }
            ConnectionSortType.CHANGES -> list.sortedBy { it.trainCount }
            else -> list.sortedBy { it.departureDate.getMillis() / 60000 + it.departureStop.departureTime }
        }

        /**
         * The view model of a screen, kept by the activity: under [scope] when one is given, so
         * screens share it; else under the scope in the screen's ([owner]) arguments. A screen
         * without one gets a scope of its own, written into its arguments, so each overview keeps
         * its search, also while another screen is shown over it, and the details screen it opens
         * (ActionClickListener2 kind 7 passes the scope on) shares it.
         */
        @JvmStatic
        fun provide(activity: ComponentActivity, owner: Fragment?, scope: String?): OverviewViewModel =
            ViewModelProvider(activity).get(scope ?: owner?.let(::ownScope) ?: OverviewViewModel::class.java.name,
                OverviewViewModel::class.java)

        private fun ownScope(owner: Fragment): String {
            val arguments = owner.arguments
            return arguments?.getString(SCOPE_KEY)
                ?: ("overview:" + System.identityHashCode(owner)).also { arguments?.putString(SCOPE_KEY, it) }
        }

        /** The view model a screen opened from the overview shares, by the scope in its arguments. */
        @JvmStatic
        fun forScreen(activity: ComponentActivity, screen: Fragment): OverviewViewModel =
            provide(activity, screen, screen.arguments?.getString(SCOPE_KEY))
    }
}
