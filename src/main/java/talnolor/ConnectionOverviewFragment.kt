/*
 * Builds the connection overview screen. onCreateView only inflates the layout, and onViewCreated
 * wires the rest: menu actions, the header, the commuter-alarm controls, the optional group
 * toggles, the sort controls, the connection list and swipe refresh. Each of these is bound to
 * LiveData of the OverviewViewModel or the activity-scoped AboViewModel. The argument keys written
 * by ArgumentsBuilder.createArguments are read lazily by the properties, so the arguments must be
 * set before any of those properties is first touched. Loading starts only when the view model
 * holds no request params yet. onResume reports the screen and each child group's opened state to
 * tracking.
 */
package talnolor

import android.content.pm.ShortcutManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.app.ConnectionGroupStates
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmLocationType
import de.talnolor.ui.view.BufferedSwipeRefreshLayout
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import de.talnolor.ui.view.ConnectionSortDropdownLayout
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.RecyclerViewDecorations
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.observeNonNull
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * Fragment to display the talnolorConnections overview page.
 * Features a header with a summary of the search params, an option to expand groups of talnolorConnections,
 * and a list of talnolorConnections as primary content.
 */
class ConnectionOverviewFragment : BaseScreenFragment() {

    /**
     * Created on first access through OverviewViewModel.provide with the host activity and this
     * fragment. Because of requireActivity, touching it before the fragment is attached throws.
     */
    val viewModel: OverviewViewModel by lazy { OverviewViewModel.provide(requireActivity(), this, null) }
    fun getOverviewViewModel() = viewModel
    /**
     * Parses the string that ArgumentsBuilder stored with requestParams.serialize(0).
     * requireArguments throws when no arguments were set, and the cast throws if the parsed value
     * is another RequestParams type.
     */
    val requestParams by lazy { RequestParams.parse(requireArguments().getString("request_params")) as ConnectionRequestParams }
    /**
     * Read once and then fixed; a missing key yields false, which lets loadConnections run in
     * online mode.
     */
    private val isOffline by lazy { requireArguments().getBoolean("offline", false) }
    /**
     * Null for a plain search. A non-null id switches the tracking screen name, loads the abo,
     * shows the pause switch and keeps the interval button hidden.
     */
    val aboId: String? by lazy { arguments?.getString("de.talnolor.arguments.overview.ABO_ID") }
    val aboViewModel: AboViewModel by activityViewModels()
    /**
     * Unlike requestParams, this uses null-safe arguments, so missing arguments give false instead
     * of throwing.
     */
    private val hideAboButton by lazy {
        arguments?.getBoolean(
            "de.talnolor.arguments.overview.HIDE_ABO_BUTTON"
        ) ?: false
    }
    /**
     * When set, it wins over requestParams for the screen description destination, and it decides
     * whether the shortcut action is visible.
     */
    var currentRequestParams: ConnectionRequestParams? = null
    /**
     * Kept so the loading observer can pass it to AppUtils.updateMenuActionState; it stays null
     * when the refresh menu is not added.
     */
    var refreshAction: MenuAction? = null
    var shortcutAction: SimpleMenuAction? = null

    /**
     * The destination comes from currentRequestParams if present, else from the argument params,
     * so the description can be built before any current params exist.
     */
    override fun getScreenDescription() = ScreenDescription(
        ScreenType.CONNECTION_OVERVIEW,
        TrmLocationType.DESTINATION,
        (currentRequestParams ?: requestParams).destination
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(
            de.talnolor.android.R.layout.haf_screen_connection_overview,
            container, false
        )
        setTitle(R.string.haf_title_conn_overview)
        return view
    }

    override fun onResume() {
        super.onResume()

        // The screen name is "tripplanner-overview" when aboId is null and the commuter alarm name
        // otherwise, so both flows are counted apart.
        Webbug.trackScreen(
            requireActivity(), if (aboId == null) {
                "tripplanner-overview"
            } else {
                "commuteralarm-trip-overview"
            }
        )

        // Maps each child group configuration id to its opened state, treating a missing state as
        // closed. For example, children A (opened) and B (no stored state) give {A: true, B:
        // false}. When grouping is disabled the map is null and no group events are sent. With
        // duplicate ids, associateBy keeps the last child.
        val activeGroups: Map<String, Boolean>? = if (viewModel.isGroupingDisabled) {
            null
        } else {
            OnlineConfigHolder.instance.getGroupConfigurations().groups
                .flatMap { it.children }
                .associateBy(ConnectionGroupConfiguration::getId) {
                    ConnectionGroupStates.getInstance().isOpened(it.id) ?: false
                }
        }

        if (activeGroups != null) {
            for ((id, active) in activeGroups) {
                // One event per child group, tagged with the state "opened" or "closed".
                Webbug.trackEvent(
                    "tripplanner-overview-subcluster-*", id,
                    Webbug.Arg("state", if (active) "opened" else "closed")
                )
            }
        }

        Tracker.getInstance(requireContext()).track(2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // A new adapter is built for every view creation, so its groups and observers never
        // outlive the view lifecycle. The boolean tells it whether this overview belongs to an
        // abo.
        val adapter = ConnectionAdapter(
            context,
            viewModel,
            viewLifecycleOwner,
            aboId != null,
            ConnectionAdapterListener(this),
            ConnectionAdapterListener(this)
        )
        menuActionsEnabled = true

        // The refresh action is added only outside offline mode and when the config enables it.
        // The loading observer uses it!!, so a null loading value throws.
        if (MainConfig.instance.getMode() != MainConfig.Mode.OFFLINE && MainConfig.instance.isRefreshMenuEnabled()) {
            refreshAction = addMenuAction(RefreshMenuAction(0) {
                refreshConnections()
            })
            viewModel.loading.observe(viewLifecycleOwner, Observer {
                AppUtils.updateMenuActionState(
                    activity,
                    refreshAction,
                    it!!
                )
            })
        }

        // The shortcut item appears only if the launcher supports pinned shortcuts and
        // HOMESCREEN_SHORTCUT is true.
        val addShortcutVisible = context.getSystemService(ShortcutManager::class.java).isRequestPinShortcutSupported &&
            AppConfig2.instance.getBoolean("HOMESCREEN_SHORTCUT", false)

        if (addShortcutVisible) {
            shortcutAction = addSimpleMenuAction(R.string.haf_shortcut_menu_item, 15) {
                PinShortcutActivity.pinShortcut(
                    activity
                )
            }.apply {
                setShowAsActionIfRoom(false)
            }
            // Visible unless currentRequestParams has a fixed time. With currentRequestParams
            // null, null?.time == null is true, so the item shows.
            shortcutAction?.isVisible = currentRequestParams?.time == null
        }

        // The penalty editor action is added only when PERL_PENALTY_EDITOR_ENABLED is true; it
        // opens the editor through the adapter created above.
        if (AppConfig2.instance.getBoolean("PERL_PENALTY_EDITOR_ENABLED", false)) {
            addSimpleMenuAction(0, de.talnolor.android.R.drawable.haf_ic_edit_push, 20) {
                adapter.showPenaltyEditor()
            }
        }

        // get overview header container
        val overviewHeaderView = view.findViewById<View>(R.id.layout_connection_list_header)
        // The header container shows unless the "hide_header" argument is true. getBoolean
        // defaults to false, so the header is visible by default.
        if (overviewHeaderView != null) {
            ViewUtils.setVisible(
                overviewHeaderView,
                !requireArguments().getBoolean("hide_header")
            )
        }

        // initialize overview header
        val headerSummaryView =
            view.findViewById<ConnectionOverviewHeaderView>(R.id.connection_overview_summary_header)

        // observeNonNull skips null values, so the observer only runs once request params exist.
        viewModel.requestParams.observeNonNull(
            viewLifecycleOwner, AboObserver(
                4, this@ConnectionOverviewFragment, view
            )
        )

        // The summary header is reconfigured on every non-null uiConfiguration emission.
        viewModel.uiConfiguration.observeNonNull(viewLifecycleOwner) { data ->
            headerSummaryView.applyConfiguration(data)
        }

        if (aboId != null) {
            // The lazy value cannot change after its first read, so the null check above still
            // holds for aboId!!.
            aboViewModel.loadAbo(aboId!!)
        }

        val flagDescription = view.findViewById<OptionDescriptionView?>(R.id.flag_description)

        // The observer builds a comma-separated list of labels for options whose flags are all
        // active. Example: options "A" {1,2} and "B" {3} with active {1,2} give "A"; with active
        // {1,2,3} they give "A, B". An option with no flags always matches, because containsAll of
        // an empty set is true. An empty result hides the view.
        if (flagDescription != null) {
            aboViewModel.activeFlags.observe(viewLifecycleOwner, Observer { activeFlags ->
                val result = StringBuilder()
                for (option in Collections.unmodifiableList(aboViewModel.flagOptions)) {
                    if (activeFlags!!.containsAll(option.flags)) {
                        if (result.isNotEmpty()) {
                            result.append(", ")
                        }
                        result.append(option.label)
                    }
                }
                val labels = result.toString()
                flagDescription.visibility = if (labels.isEmpty()) View.GONE else View.VISIBLE
                flagDescription.setDescriptionText(labels)
            })
        }

        val intervalText =
            view.findViewById<TextView?>(R.id.text_intervall)

        if (intervalText != null) {
            // The interval text is visible only while an abo is loaded, and its text is built from
            // that abo by PushUtils.getAddInfo.
            aboViewModel.abo.observe(viewLifecycleOwner, Observer {
                intervalText.visibility = if (it != null) View.VISIBLE else View.GONE
                if (it != null) {
                    intervalText.text = PushUtils.getAddInfo(requireContext(), it)
                }
            })
        }

        val switchPushPauseTodayView =
            view.findViewById<SwitchMaterial?>(R.id.switch_push_pause_today)

        if (switchPushPauseTodayView != null) {
            // Starts hidden when there is no aboId. Once pausedToday emits, its value alone
            // decides: null hides the switch, true checks it, and false shows it unchecked.
            switchPushPauseTodayView.visibility = if (aboId == null) View.GONE else View.VISIBLE
            aboViewModel.pausedToday.observe(viewLifecycleOwner, Observer { pausePush ->
                switchPushPauseTodayView.visibility = if (pausePush == null) View.GONE else View.VISIBLE
                switchPushPauseTodayView.isChecked = pausePush == true
            })
            switchPushPauseTodayView.setOnClickListener(PauseClickListener(7, this, switchPushPauseTodayView))
        }

        val btn_push_interval_setup = view.findViewById<Button?>(R.id.button_push_interval_setup)

        if (btn_push_interval_setup != null) {
            // The visibility observer is attached only when push is enabled, the config shows the
            // button, HIDE_ABO_BUTTON is false and there is no aboId. Otherwise the button keeps
            // its layout visibility, but the click listener is still set.
            val isPushEnabled =
                AppConfig2.instance.isPushFeatureEnabled(2)
            val shouldShowButton = AppConfig2.instance.getBoolean(
                "PUSH_SHOW_INTERVAL_BUTTON_IN_OVERVIEW", false
            )
            val hideButtonDefinitely = hideAboButton
            val hideButtonWhileInterval = aboId != null

            if (isPushEnabled && shouldShowButton && !hideButtonDefinitely && !hideButtonWhileInterval) {
                viewModel.intervalSetupPossible.observe(viewLifecycleOwner, Observer { isEnabled ->
                    btn_push_interval_setup.visibility = if (isEnabled!!) View.VISIBLE else View.GONE
                    btn_push_interval_setup.isEnabled = isEnabled
                })
            }

            btn_push_interval_setup.setOnClickListener(IntervalClickListener(26, this))
        }

        // Each interval setup event opens IntervalSettingsFragment with the params carried by the
        // event; a null payload throws.
        viewModel.intervalSetupEvent.observeEvent(viewLifecycleOwner) { requestParams ->
            showFragment(IntervalSettingsFragment.newInstance(requestParams!!))
        }
        // The interval button's commuter alarm: its alert first, then the push interval screen.
        viewModel.aboAlertEvent.observeEvent(viewLifecycleOwner) { alert ->
            viewLifecycleOwner.lifecycleScope.launch { handleIntervalAboSetup(alert!!, this@ConnectionOverviewFragment) }
        }

        val groupViews = viewModel.childGroupIds
        // Group toggles are built only when the configured group mode equals 2 and there are at
        // least two child group ids; with one or none the list stays ungrouped.
        if (AppConfig2.instance.getConnectionGroupMode() == 2 && groupViews.size > 1) {
            val groupAdapters = ConnectionGroupAdapters(requireContext(), viewModel, viewLifecycleOwner)

            for (groupView in groupViews) {
                // Null ids are skipped, so they never reach either adapter.
                if (groupView == null) continue
                // Every id is added to the toggle adapter and to the list adapter if that exists.
                // The callback is reassigned on each pass, so both adapters end up sharing the one
                // created in the last iteration.
                synchronized(groupAdapters) {
                    groupAdapters.groupToggleAdapter.addGroup(groupView)
                    groupAdapters.connectionListAdapter?.addGroup(groupView)
                    val changeCallback = GroupChangeCallback(12, groupAdapters)
                    groupAdapters.groupToggleAdapter.changeCallback = changeCallback
                    groupAdapters.connectionListAdapter?.changeCallback = changeCallback
                }
            }

            val groupSpan = context.resources
                .getBoolean(de.talnolor.android.R.bool.haf_connection_group_icon_over_text)
            val forceDividers = context.resources
                .getBoolean(de.talnolor.android.R.bool.haf_connection_group_force_dividers)
            val groupToggleDivider = context.resources
                .getDimensionPixelSize(R.dimen.haf_divider_normal)
            // The extra divider is 0 only when icons sit over text and dividers are not forced.
            // Otherwise it equals haf_divider_normal in pixels; for example, groupSpan false gives
            // the full divider size.
            val groupToggleExtraDivider = if (groupSpan && !forceDividers) 0 else groupToggleDivider

            // toggle group recycler
            val connectionGroupToggleLayout: RecyclerView? =
                view.findViewById(R.id.connection_group_toggle_layout)

            if (connectionGroupToggleLayout != null) {
                // The same layoutColumns value sets the grid span and the spacing decoration, so
                // the spacing matches the columns, and the RTL flag mirrors it.
                connectionGroupToggleLayout.layoutManager = GridLayoutManager(
                    connectionGroupToggleLayout.context,
                    groupAdapters.layoutColumns
                )
                connectionGroupToggleLayout.adapter = groupAdapters.groupToggleAdapter
                connectionGroupToggleLayout.visibility = View.VISIBLE
                connectionGroupToggleLayout.addItemDecoration(
                    RecyclerViewDecorations.GridSpacesItemDecoration(
                        groupAdapters.layoutColumns, groupToggleExtraDivider,
                        groupToggleDivider, AppUtils.isRtl(requireContext())
                    )
                )
            }

            val opts_blackbg: View? = view.findViewById(R.id.opts_blackbg)
            // The dimmed background receives its click listener only in this grouped mode.
            opts_blackbg?.setOnClickListener(BlackBgClickListener(1, groupAdapters))

            // group list recycler
            val connectionGroupListLayout: RecyclerView? =
                view.findViewById(R.id.connection_group_list_layout)
            if (connectionGroupListLayout != null) {
                connectionGroupListLayout.addItemDecoration(
                    DividerDecoration(
                        R.drawable.haf_divider,
                        connectionGroupListLayout.context
                    )
                )
                connectionGroupListLayout.adapter = groupAdapters.connectionListAdapter

                // The toggle adapter reports visibility changes to this observer. It is wired only
                // when the group list RecyclerView exists in the layout.
                val groupListObserver = GroupListObserver(
                    connectionGroupListLayout, opts_blackbg, this, view
                )

                groupAdapters.groupToggleAdapter.toggleVisibilityObserver = groupListObserver
            }
        }

        val selectedGroupTextView =
            view.findViewById<TextView?>(R.id.text_selected_connection_group)
        val headerStateObserver = HeaderStateObserver(adapter)
        val footerStateObserver = FooterStateObserver(adapter)
        // A change of group id rebuilds the adapter. A repeated id only refreshes the subgroup
        // active flags, the group name, the tracking parameter and the scroll position.
        viewModel.groupSelection.observe(viewLifecycleOwner, Observer { group ->
            if (group != null) {
                if (adapter.currentGroup?.groupId != group.groupId) {
                    // Detaching the previous group's connection and state observers first stops
                    // the old LiveData from pushing rows into the rebuilt adapter.
                    for ((groupId, observer) in adapter.groupObservers) {
                        adapter.viewModel.getGroupConnections(groupId).removeObserver(observer)
                    }
                    adapter.groupObservers.clear()
                    val previousGroupId = adapter.currentGroup?.groupId
                    val previousStateObserver = adapter.groupStateObserver
                    if (previousGroupId != null && previousStateObserver != null) {
                        adapter.viewModel.getGroupState(previousGroupId).removeObserver(previousStateObserver)
                    }
                    // The items list holds the header, then the root, then one item per subgroup.
                    // The footer is a child of the root only and is never added to items.
                    adapter.items.clear()
                    val rootItem = ConnectionAdapter.GroupItem(group.groupId)
                    rootItem.setActive(true)
                    val headerItem = ConnectionAdapter.GroupItem(group.groupId)
                    rootItem.addChild(headerItem)
                    adapter.items.add(headerItem)
                    adapter.headerItem = headerItem
                    adapter.items.add(rootItem)
                    for (subGroup in group.subGroups) {
                        val subGroupItem = ConnectionAdapter.SubGroupItem(subGroup)
                        adapter.items.add(subGroupItem)
                        rootItem.addChild(subGroupItem)
                    }
                    val footerItem = ConnectionAdapter.FooterItem(group.groupId)
                    rootItem.addChild(footerItem)
                    adapter.footerItem = footerItem
                    adapter.setRootItem(rootItem)
                    // Removing before observing keeps one registration per observer across group
                    // switches.
                    adapter.viewModel.headerState.removeObserver(headerStateObserver)
                    adapter.viewModel.footerState.removeObserver(footerStateObserver)
                    adapter.viewModel.headerState.observe(adapter.lifecycleOwner, headerStateObserver)
                    adapter.viewModel.footerState.observe(adapter.lifecycleOwner, footerStateObserver)
                    adapter.currentGroup = rootItem

                    // The group and each subgroup get their own observer, stored by id in
                    // groupObservers so the next switch can remove it.
                    val groupConnections = adapter.viewModel.getGroupConnections(group.groupId)
                    val groupObserver = AboObserver(3, adapter, group.groupId)
                    adapter.groupObservers[group.groupId] = groupObserver
                    groupConnections.observe(adapter.lifecycleOwner, groupObserver)
                    for (subGroup in group.subGroups) {
                        val subGroupConnections = adapter.viewModel.getGroupConnections(subGroup.id)
                        val subGroupObserver = AboObserver(3, adapter, subGroup.id)
                        adapter.groupObservers[subGroup.id] = subGroupObserver
                        subGroupConnections.observe(adapter.lifecycleOwner, subGroupObserver)
                    }

                    // The state observer is stored on the adapter because the next group switch
                    // detaches it by the previous group id.
                    val groupState = adapter.viewModel.getGroupState(group.groupId)
                    val stateObserver = GroupStateObserver(14, adapter)
                    adapter.groupStateObserver = stateObserver
                    groupState.observe(adapter.lifecycleOwner, stateObserver)
                }

                // activate/deactivate group views according to selection
                for (config in group.subGroups) {
                    // Items are matched by groupId and the first match wins; a subgroup id that
                    // matches nothing is ignored.
                    val header = adapter.items.firstOrNull { it.groupId == config.id }
                    header?.setActive(config.active)
                }

                if (AppConfig2.instance.getBoolean("OVERVIEW_SHOW_SELECTED_GROUP_NAME", false)) {
                    ViewUtils.setTextAndVisibility(selectedGroupTextView, group.name)
                }
                // Records the selected group id as a temporary tracking parameter on every
                // non-null selection.
                TrmServiceHolder.service.setTempParam("haf_con_cluster", group.groupId)
                TrmServiceHolder.locationActive = true

                scrollToTop()
            }
        })

        // Sort controls are shown only when OVERVIEW_SORT_BUTTONS is enabled and there is more
        // than one sort option.
        if (AppConfig2.instance.getBoolean("OVERVIEW_SHOW_SORT_BUTTONS", false) &&
            viewModel.sortState.options.size > 1
        ) {
            val sortLayoutStub = view.findViewById<ViewStub>(R.id.stub_sort_options_layout)
            sortLayoutStub.visibility = View.GONE
            // An unknown OVERVIEW_SORT_LAYOUT_MODE string makes valueOf throw. The error is logged
            // and the mode falls back to MENU.
            val layoutMode = try {
                MainConfig.OverviewSortLayoutMode.valueOf(
                    MainConfig.instance.getString("OVERVIEW_SORT_LAYOUT_MODE", "MENU")
                )
            } catch (e: Exception) {
                Log.e("Config", "Illegal value for OVERVIEW_SORT_LAYOUT_MODE", e)
                MainConfig.OverviewSortLayoutMode.MENU
            }
            // Buttons are used only in BUTTONS mode when the option count is at most the maximum,
            // which defaults to 3. For example, 4 options with the default use the dropdown.
            if (layoutMode == MainConfig.OverviewSortLayoutMode.BUTTONS &&
                viewModel.sortState.options.size <= AppConfig2.instance.getInt("OVERVIEW_SORT_MAX_BUTTONS_COUNT", 3)
            ) {
                sortLayoutStub.layoutResource = de.talnolor.android.R.layout.haf_connection_sort_buttons_layout
                val layout =
                    sortLayoutStub.inflate() as ConnectionSortButtonsLayout
                layout.setViewModel(viewModel, viewLifecycleOwner)
            } else {
                sortLayoutStub.layoutResource = de.talnolor.android.R.layout.haf_connection_sort_dropdown_layout
                val layout =
                    sortLayoutStub.inflate() as ConnectionSortDropdownLayout
                layout.setViewModel(viewModel, viewLifecycleOwner)
            }
        }

        val list: RecyclerView? = view.findViewById(R.id.list_connection)
        if (list != null) {
            list.adapter = adapter
        }

        // The progress view follows the same loading LiveData as the refresh menu action.
        bindProgressView(view.findViewById(R.id.progress_planner_loading), viewModel.loading)

        // Errors are dropped while the fragment is detached from an activity; a null error code
        // throws.
        viewModel.errorEvent.observeEvent(viewLifecycleOwner) { errorCode ->
            activity?.let {
                onViewModelError(it, errorCode!!);
            }
        }

        val swipeRefresh = view.findViewById<BufferedSwipeRefreshLayout>(R.id.swipe_refresh)
        swipeRefresh.setOnRefreshListener(
            BufferedRefreshListener(
                swipeRefresh,
                this
            )
        )
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh)

        // Swipe is enabled while loading, or always if configured. The state goes to
        // pendingRefreshing and is applied 100 ms later, so quick toggles settle on the latest
        // value. For example, true then false within 100 ms makes both posted runnables read
        // false, so the spinner never shows.
        viewModel.refreshing.observe(viewLifecycleOwner, Observer { isLoading ->
            swipeRefresh.isEnabled = isLoading || AppConfig2.instance.isSwipeRefreshAlwaysEnabled()
            swipeRefresh.pendingRefreshing = isLoading
            swipeRefresh.postDelayed(
                {
                    swipeRefresh.isRefreshing = swipeRefresh.pendingRefreshing
                },
                100
            )
            // Screen readers hear whether connections are loading or loaded on each change.
            list?.announceForAccessibility(
                getString(
                    if (isLoading) R.string.haf_descr_conn_loading else R.string.haf_descr_conn_loaded
                )
            )
        })

        scrollToTop()
        // Connections load only when the view model has no params yet, so recreating the view
        // reuses the existing results.
        if (viewModel.requestParams.value == null) {
            viewModel.loadConnections(requestParams, isOffline)
        }
        val currentParams = viewModel.requestParams.value
        // Params are stored only for a plain search: no fixed time, no scroll context and a scroll
        // offset of 0.
        if (currentParams != null && currentParams.time == null &&
            currentParams.scrollContext == null &&
            currentParams.scrollOffset == 0
        ) {
            ConnectionStore.instance.add(currentParams)
        }
    }

    /**
     * Wraps the pause update so a coroutine can run it with the switch's checked state at the
     * moment invoke is called.
     */
    class PushPauseCoroutine(
        private val host: ConnectionOverviewFragment,
        private val switch: SwitchMaterial
    ) {
        suspend fun invoke() {
            host.updatePushPauseToday(switch.isChecked)
        }
    }

    /**
     * The message is chosen by the requested state and handed to PauseTodayRequest. coroutineScope
     * returns only after that block and its children finish, so the abo reload sees the new pause
     * state; with no loaded abo there is no reload.
     */
    suspend private fun updatePushPauseToday(aboIsPaused: Boolean) {
        val errorMessage = requireContext().getString(
                if (aboIsPaused) R.string.haf_push_ov_pausetoday else R.string.haf_push_ov_resumetoday
        )
        coroutineScope(PauseTodayRequest(this@ConnectionOverviewFragment, aboIsPaused, errorMessage))
        val id = aboViewModel.abo.value?.id
        if (id != null) {
            aboViewModel.loadAbo(id)
        }
    }

    /**
     * These keys must match the ones the lazy properties read. ABO_ID is null when no abo is
     * passed, and request_params must be readable by RequestParams.parse.
     */
    object ArgumentsBuilder {
        @JvmStatic
        fun createArguments(
            requestParams: ConnectionRequestParams,
            offline: Boolean,
            hideHeader: Boolean,
            aboConnection: IntervalPushAbo?,
            hideAboButton: Boolean,
            enableGroups: Boolean
        ): Bundle {
            return bundleOf(
                "request_params" to requestParams.serialize(0),
                "offline" to offline,
                "hide_header" to hideHeader,
                "de.talnolor.arguments.overview.ABO_ID" to aboConnection?.id,
                "de.talnolor.arguments.overview.HIDE_ABO_BUTTON" to hideAboButton,
                "de.talnolor.planner.overview.enable_groups" to enableGroups
            )
        }
    }

    /**
     * Asks the view model for a REFRESH and then records a refresh request event; the refresh menu
     * action calls it.
     */
    fun refreshConnections() {
        viewModel.request(RequestAction.REFRESH, true)
        Webbug.trackEvent("tripplanner-request-triggered", Webbug.Arg("type", "refresh"))
    }

    companion object {
        const val UNSET_VALUE = 0
    }
}
