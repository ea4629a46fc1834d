/*
 * Builds the request screen for a station's departure or arrival board and sends its searches.
 * SwitchController inflates its layout once and keeps it. It wires the station input, position
 * buttons, option views and search button to small listener classes, which call back into the
 * fragment by a kind number. It binds the views to a StationTableRequestViewModel built on the
 * shared RequestStateStore. Location results from location searches or position resolving reach
 * RequestController.onLocationResult with a result id. The search runs StationRequestTask on its
 * own thread, and its callback opens the board, stores the request and records history and
 * shortcuts. onAttach and onCreate must run before onCreateView, because the bindings read
 * viewModel and the listeners read requestController.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationRequestFactory
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.FragmentTabbedViewPagerHelper
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.getLocation
import de.talnolor.utils.livedata.BindingUtils
import java.lang.ref.WeakReference

/**
 * The fragment behind the board request; it serves haf.RequestOptionsScreen through
 * extendedOptionsButton and optionDescriptionView, which the option observers read.
 */
class SwitchController : BaseFragment(), haf.RequestOptionsScreen {
    /**
     * Set on the first onCreateView and kept; later calls detach it from its old parent and return
     * it again instead of inflating anew.
     */
    var rootView: ViewGroup? = null
    /**
     * The view references below are filled only on the first onCreateView, and each stays null
     * when the chosen layout lacks that view.
     */
    var optionDescription: OptionDescriptionView? = null
    var stationInput: TextView? = null
    var optionsText: TextView? = null
    var optionsComplexButton: ComplexButton? = null
    var optionsButton: Button? = null
    var nearbyButton: ImageButton? = null
    var currentPositionButton: ImageButton? = null
    var nowButton: TextView? = null
    var searchButton: OnlineOfflineSearchButton? = null
    /**
     * Built on the first onCreateView; it is refreshed on resume, by the "now" button and by
     * StationTableCallback.
     */
    var boardTabs: StationTableTabs? = null
    /**
     * Read once per instance; it picks the compact content layout, the compact theme overlay and
     * the compact options button layout.
     */
    val compactStyle = IConfig.INSTANCE.getBoolean("REQUEST_COMPACT_STYLE", true)
    /**
     * The history tab key last tracked, so onTabSelected reports a tab only once; onStop clears it
     * so the tab is reported again after the screen returns.
     */
    var lastTab: String? = null
    /**
     * Selects the root layout with a map container and turns on the map setup in onCreateView.
     */
    val expandingMapEnabled = IConfig.INSTANCE.getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false)
    /**
     * Created on the first view that has a map container and reused for every later view, so the
     * map keeps its state.
     */
    var mapHolder: MapHolder<*>? = null
    /**
     * The resolver currently looking up the device position; onStop cancels it, and
     * PositionResolver.resolve cancels it before starting a new one.
     */
    var currentPositionResolver: CurrentPositionResolver? = null
    /**
     * Assigned in onAttach from the stored request data; reading it before onAttach throws.
     */
    lateinit var viewModel: StationTableRequestViewModel
    var locationPermissionChecker: LocationPermissionChecker? = null
    /**
     * Created in onCreate; listeners hold it only through weak references.
     */
    var requestController: RequestController? = null
    /** The request controller under the name the dispatchers use; set in onCreate. */
    val controller: RequestController
        get() = requestController!!
    /**
     * Built only when REQUEST_WITH_FAVORITES is on; otherwise it stays null and onResume skips tab
     * tracking.
     */
    var historyTabs: HistoryTabsHelper? = null
    /**
     * One shared request store: the listeners below copy its request, change the copy and write it
     * back with setRequest.
     */
    val stateStore = RequestStateStore.INSTANCE
    /** The stored request under the name the screen's dispatchers use. */
    val store: RequestStateStore
        get() = stateStore
    /** The stored request under the name the station search (DispatchingClickListener kind 4) uses. */
    val requestState: RequestStateStore
        get() = stateStore
    val screenKind = RequestScreen.Kind.StationBoard
    /** The location permission check, under the name the dispatchers use; set in onAttach. */
    val permissionChecker: LocationPermissionChecker
        get() = locationPermissionChecker!!
    /** Turns the current-position button's placeholder into the device position. */
    val locationResolver by lazy { PositionResolver(this) }
    /** The view snackbars of this screen are shown on. */
    val snackbarAnchor: View
        get() = requireView()

    /** The options toggle (a toggle button as options button) shown on or off. */
    inner class ToggleState {
        // Selection of the options button stands for "options on"; it does nothing while there is
        // no options button.
        fun update(on: Boolean) {
            optionsButton?.isSelected = on
        }
    }

    val toggleState = ToggleState()

    /** The options button that haf.ChangeObserver kind 5 marks while options are set (observed only when there is one). */
    override val extendedOptionsButton: View
        get() = optionsButton!!
    override val optionDescriptionView: OptionDescriptionView?
        get() = optionDescription

    /**
     * Passes the permission result to the resolver still running; when none runs, the result is
     * dropped.
     */
    override fun onLocationPermissionChanged(permissionResult: Map<String, Boolean>) {
        currentPositionResolver?.onPermissionStateChange(permissionResult)
    }

    /**
     * Holds the controller and button only weakly, so a slow position lookup does not keep a left
     * screen alive; once they are collected, the result or the re-enable is skipped.
     */
    open class WeakLocationResultListener(
        controller: RequestController?,
        button: ImageButton?
    ) : LocationResultListener {

        val requestController = WeakReference(controller)

        /**
         * Stored as View? so LocationResultUiRunnable can re-enable it without knowing the button
         * type.
         */
        val button = WeakReference(button as View?)

        /**
         * Called on the resolver's thread; the controller gets the result there, and only
         * re-enabling the button is sent to the UI thread.
         */
        override fun onLocationResult(location: Location?, i: Int) {
            requestController.get()?.onLocationResult(location, i)
            AppUtils.runOnUiThread(LocationResultUiRunnable(8, this))
        }
    }

    /**
     * Resolves a current-position placeholder ([resolve]'s location only marks what is asked for) to
     * the device position and hands it, with the id given, to [resultListener]; null when there is
     * none. A new resolve cancels the one still running.
     */
    class PositionResolver(val controller: SwitchController) {
        /**
         * Read when each result arrives, not when resolve starts, so a listener set after resolve
         * still receives it.
         */
        var resultListener: LocationResultListener? = null

        fun resolve(location: Location, id: Int) {
            // Cancelling first means at most one resolver runs, and the field always points to the
            // one whose result is awaited.
            controller.currentPositionResolver?.cancel()
            controller.currentPositionResolver = CurrentPositionResolver(controller.requireActivity(), controller.permissionsRequest, null,
                { result, i -> resultListener?.onLocationResult(result, i) }, id)
            // The position lookup runs on its own thread; results come back through the lambda
            // above, off the UI thread.
            controller.currentPositionResolver!!.startOnNewThread()
        }
    }

    /** Takes the resolved position into the request, enables [button] again and ends the resolving state. */
    class ResolveListener(val resolver: PositionResolver, button: ImageButton?) :
        WeakLocationResultListener(resolver.controller.requestController, button) {
        /**
         * The base call hands the result on and re-enables the button; the view model flag is
         * reset last.
         */
        override fun onLocationResult(location: Location?, i: Int) {
            super.onLocationResult(location, i)
            // postValue rather than setValue, because this runs on the resolver's thread.
            resolver.controller.viewModel.resolvingPosition.postValue(false)
        }
    }

    /**
     * Passes a found position on under the nearby stations label, always with result id 500
     * whatever id the resolver gave.
     */
    class NearbyStationResultListener(
        controller: RequestController?,
        button: ImageButton?,
        context: Context?
    ) : WeakLocationResultListener(
        controller,
        button
    ) {
        /**
         * Weak, so a late result does not keep an activity alive; once it is gone, the position is
         * passed on with its own name.
         */
        val context = WeakReference(context)

        /**
         * Example: a position named after its street comes back with every field copied and only
         * the name replaced by R.string.haf_nearby_stations.
         */
        override fun onLocationResult(location: Location?, i: Int) {
            val currentContext = context.get()
            var result = location
            // Rename the result to the "nearby stations" label, keeping all other data
            if (location != null && currentContext != null) {
                val type = location.type
                val geoPoint = location.geoPoint
                val altitude = location.altitude
                val stationNumber = location.stationNumber
                val provider = location.provider
                val distance = location.distance
                val remoteId = location.remoteId
                val toRefine = location.isToRefine
                val icon = location.icon
                val iconResource = location.iconResource
                val productMask = location.productMask
                val wasCurrentPosition = location.wasCurrentPosition
                val accuracyInMeters = location.accuracyInMeters
                val infotexts = location.infotexts
                val interAppUrl = location.interAppUrl
                val websiteURL = location.websiteURL
                val dataGrids = location.dataGrids
                val attributes = location.attributes
                val mainMast = location.mainMast
                val mapSelectable = location.isMapSelectable
                val tariff = location.tariff
                val extCont = location.extCont
                val description = location.description
                val contentStyle = location.contentStyle
                val mode = location.mapDisplayMode
                val mapMarkerContentStyleTemplateId = location.mapMarkerContentStyleTemplateId
                val favorable = location.isFavorable
                val upToDate = location.isUpToDate
                val products = location.products
                val childLocations = location.childLocations
                val floorInfo = location.floorInfo
                // The label is read from the context held here, which is why a gone context skips
                // the relabel.
                val string = currentContext.getString(R.string.haf_nearby_stations)
                // The last constructor argument is passed as null instead of being copied from the
                // old location.
                result = Location(
                    string, type, geoPoint, altitude, stationNumber, provider, distance, remoteId, toRefine,
                    icon, iconResource, productMask, wasCurrentPosition, accuracyInMeters, infotexts, interAppUrl,
                    websiteURL, dataGrids, attributes, mainMast, mapSelectable, tariff, extCont, description,
                    contentStyle, mode, mapMarkerContentStyleTemplateId, favorable, upToDate, products,
                    childLocations, floorInfo, null
                )
            }
            // The id i from the resolver is replaced by 500 in both cases, relabelled or not.
            super.onLocationResult(result, 500)
        }
    }

    /**
     * Created disabled; ExpandMapObserver enables it only while the map is expanded, so back works
     * as usual otherwise.
     */
    inner class BackPressCallback : BackPressedHandler(false) {
        override fun handleBackPress() {
            // Does nothing when no map was set up.
            mapHolder?.let { (it.viewModel as MapViewModel).expandMap(false) }
        }
    }

    val backPressCallback = BackPressCallback()

    /**
     * Marks this screen as the departure request screen.
     */
    override fun getRequestType(): ScreenDescriptor {
        return ScreenDescriptor(ScreenType.DEPARTURE_REQUEST)
    }

    /**
     * All three result keys feed onLocationSearchResult, which tells them apart by request key.
     * Tied to the activity: as a tab (the drawer's combined entry) the screen is destroyed while a search stands in its place.
     */
    override fun onAttach(context: Context) {
        // The view model is built here, before any view, because onCreateView binds to it at once.
        super.onAttach(context)
        viewModel = StationTableRequestViewModel(stateStore.requestData)
        // Registered on the activity rather than the fragment, so results of searches shown in
        // place of this screen still arrive.
        FragmentResultManager.INSTANCE.register(
            "stationBoardLocation",
            requireActivity()
        ) { bundle: Bundle, s: String -> onLocationSearchResult(bundle, s) }
        FragmentResultManager.INSTANCE.register(
            "stationBoardDirection",
            requireActivity()
        ) { bundle: Bundle, s: String -> onLocationSearchResult(bundle, s) }
        FragmentResultManager.INSTANCE.register(
            "StationTableLocationProxyNearbyLocation",
            requireActivity()
        ) { bundle: Bundle, s: String ->
            onLocationSearchResult(bundle, s)
        }

        // Created from the attached context and then reached through permissionChecker by the
        // dispatchers.
        locationPermissionChecker = LocationPermissionChecker(requireContext())

        // The callback is bound to this fragment's lifecycle and added while disabled, so it only
        // takes back presses once the map is expanded.
        handlesBackPress = true
        requireActivity().backPressDispatcher.addCallback(this, backPressCallback)

        // The clear-input action is added by default; RESET_INPUT_COMPLETE picks dispatcher kind 7
        // of ChangeDispatcher or kind 3 of ClickDispatcher.
        if (IConfig.INSTANCE.getBoolean("STATIONTABLE_REQUEST_RESET_INPUT", true)) {
            val item = addSimpleMenuAction(
                R.string.haf_action_clear_input, 5,
                if (IConfig.INSTANCE.getBoolean("RESET_INPUT_COMPLETE", true)) ChangeDispatcher(
                    7,
                    this
                ) else ClickDispatcher(3, this)
            )
            // Kept in the overflow menu rather than shown as an icon.
            item.setShowAsActionIfRoom(false)
        }

        // The options menu entry only appears when options are not hidden and not already placed
        // in the screen itself.
        if (!(IConfig.INSTANCE.hideRequestOptions() || IConfig.INSTANCE.getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)))
            addSimpleMenuAction(
                R.string.haf_options,
                R.drawable.haf_action_settings,
                NO_FLAGS,
                OptionsMenuAction(13, this)
            )

        setTitle(R.string.haf_nav_title_timetable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The navigator is taken in onCreate, so the controller exists before any view or listener
        // can use it.
        val requestParamsCreator = JsonUtil.getNavigator(this)
        // ConfigAccessor kind 1 reads the shared store; StationTableCallback kind 0 refreshes the
        // board tabs when the request changes.
        requestController =
            RequestController(this, requestParamsCreator, ConfigAccessor(1, stateStore),
                StationTableCallback(this, 0)
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the root view only once and reuse it afterwards
        if (rootView == null) {
            // Example: with no expanding map, a 1200 px tall display and a 1400 px threshold, the
            // scrolling root is chosen; at 1400 px or more, the non-scrolling one.
            var mainLayoutResource = if (expandingMapEnabled)
                de.talnolor.android.R.layout.haf_screen_stationtable_request_root_expanding_map
            else if (requireContext().getResources().displayMetrics.heightPixels < requireContext().getResources()
                    .getDimensionPixelSize(R.dimen.haf_station_table_request_scrolling_height_threshold)
            ) de.talnolor.android.R.layout.haf_root_layout_scrolling
            else de.talnolor.android.R.layout.haf_root_layout_non_scrolling

            // Not attached here: the container only supplies layout parameters, and the fragment
            // manager attaches the returned view.
            rootView = inflater.inflate(
                mainLayoutResource,
                container,
                false
            ) as ViewGroup

            // Both content variants go into this placeholder inside the root.
            val content = rootView!!.findViewById<ViewGroup>(R.id.request_screen_container)

            if (compactStyle) {
                // The compact style is laid over the context's theme before inflating, so the
                // compact layout resolves its attributes with it.
                requireContext().getTheme().applyStyle(
                    de.talnolor.android.R.style.HaConTheme_CompactStyle,
                    true
                )

                // Inflate the main content into the placeholder
                inflater.inflate(
                    de.talnolor.android.R.layout.haf_screen_stationtable_request_compact,
                    content,
                    true
                )
            } else {
                inflater.inflate(
                    de.talnolor.android.R.layout.haf_screen_stationtable_request,
                    content,
                    true
                )
            }

            stationInput = rootView!!.findViewById(R.id.input_station)
            nearbyButton = rootView!!.findViewById(R.id.button_nearby_locations)
            GraphicUtils.invalidateVectorCache(nearbyButton)
            currentPositionButton = rootView!!.findViewById(R.id.button_current_position)
            GraphicUtils.invalidateVectorCache(currentPositionButton)
            // Exactly one of the two buttons becomes visible: the current-position button in
            // multi-station mode, the nearby button otherwise.
            if (IConfig.INSTANCE.isMultiStationDepartureEnabled()) {
                currentPositionButton?.visibility = View.VISIBLE
            } else {
                nearbyButton?.visibility = View.VISIBLE
            }
            nowButton = rootView!!.findViewById(R.id.button_now)
            optionsComplexButton = rootView!!.findViewById(R.id.button_options_complex)
            val optionsComplexDivider = rootView!!.findViewById<View>(R.id.divider_options_complex)
            // The stub's layout depends on the first matching flag, in order: direction only,
            // icon, toggle, then the plain text button.
            val optionStub = rootView!!.findViewById<ViewStub>(R.id.button_options)
            optionStub?.let {
                // In direction-only mode one toggle view serves as both optionsButton and
                // optionsText, and its label names the direction.
                if (IConfig.INSTANCE.getBoolean("ANAB_OPT_DIRECTION_ONLY", false)) {
                    it.setLayoutResource(de.talnolor.android.R.layout.haf_view_togglebutton_options)
                    val button = it.inflate().findViewById<Button>(R.id.button_options)
                    optionsButton = button
                    optionsText = button
                    button.setText(R.string.haf_title_stationlist_direction)
                } else if (IConfig.INSTANCE.getBoolean("REQUEST_OPTION_BUTTON_AS_ICON", true)) {
                    it.setLayoutResource(de.talnolor.android.R.layout.haf_view_imagebutton_options)
                    optionsButton = it.inflate() as Button
                } else if (IConfig.INSTANCE.getBoolean("REQUEST_OPTION_BUTTON_AS_TOGGLE", true)) {
                    it.setLayoutResource(de.talnolor.android.R.layout.haf_view_togglebutton_options)
                    optionsButton = it.inflate().findViewById<View>(R.id.button_options) as Button?
                    optionsText = optionsButton
                } else {
                    // This branch leaves optionsButton null, so the button observer below is never
                    // registered.
                    it.setLayoutResource(
                        if (compactStyle) de.talnolor.android.R.layout.haf_view_button_options_compact else de.talnolor.android.R.layout.haf_view_button_options
                    )
                    optionsText = it.inflate() as TextView
                }
            }
            searchButton = rootView!!.findViewById(R.id.button_search)
            optionDescription = rootView!!.findViewById(R.id.options_description)
            // The description stays visible only when REQUEST_SHOW_OPTION_DESCRIPTION is on and
            // options are not hidden.
            optionDescription?.let { optDesc ->
                if (!IConfig.INSTANCE.getBoolean(
                        "REQUEST_SHOW_OPTION_DESCRIPTION",
                        false
                    ) || IConfig.INSTANCE.hideRequestOptions()
                ) {
                    optDesc.visibility = View.GONE
                }
            }
            // The reset button stays unless resetting is switched off and the screen is not in
            // direction-only mode.
            if (!IConfig.INSTANCE.getBoolean("ENABLE_REQUEST_OPTIONS_RESET", true) && !IConfig.INSTANCE.getBoolean(
                    "ANAB_OPT_DIRECTION_ONLY",
                    false
                )
            ) {
                optionDescription!!.setResetButtonVisibility(View.GONE)
            }
            // The complex button replaces every other option view, the description included.
            if (IConfig.INSTANCE.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && !IConfig.INSTANCE.hideRequestOptions()) {
                optionsComplexDivider?.visibility = View.VISIBLE
                optionsComplexButton?.visibility = View.VISIBLE
                optionsText?.visibility = View.GONE
                optionsButton?.visibility = View.GONE
                optionDescription?.visibility = View.GONE
            } else {
                // The optionsButton branch runs only when optionsText is null (the icon case); the
                // text's visibility also covers the toggle button, which is the same view.
                optionsText?.let { optText ->
                    if (!IConfig.INSTANCE.hideRequestOptions() && IConfig.INSTANCE.getBoolean(
                            "REQUEST_OPTIONS_IN_SCREEN",
                            false
                        )
                    ) {
                        optText.visibility = View.VISIBLE
                    } else {
                        optText.visibility = View.GONE
                    }
                } ?: optionsButton?.let { optBtn ->
                    if (IConfig.INSTANCE.hideRequestOptions()) {
                        optBtn.visibility = View.GONE
                    }
                }
            }

            // The spacer is shown in place of option views that are hidden.
            ViewUtils.setVisible(rootView!!.findViewById(de.talnolor.R.id.spacer), IConfig.INSTANCE.hideRequestOptions())

            // Each listener below holds this fragment and a kind number that picks its action.
            searchButton!!.setOnSearchListener(StationSearchListener(7, this))

            stationInput?.setOnClickListener(DispatchingClickListener(4, this))

            nearbyButton?.setOnClickListener(NearbyLocationsClickListener(1, this))
            currentPositionButton?.setOnClickListener(CurrentPositionClickListener(2, this))

            nowButton?.setOnClickListener(NowClickListener(this, 0))

            // One listener instance serves every options entry point, so they all open the same
            // options.
            val optionsClickListener = ClickActionListener(7, this)
            optionsButton?.setOnClickListener(optionsClickListener)
            optionsText?.setOnClickListener(optionsClickListener)
            optionsComplexButton?.setOnClickListener(optionsClickListener)

            optionDescription?.let {
                it.setOnClickListener(optionsClickListener)
                it.setResetClickListener(ResetOptionsClickListener(3, this))
                it.setOnSwipeListener(SwipeListener(this))
            }

            // The tabs read the request from the shared store, both as proxy and as state holder.
            val stationTabBuilder = StationTableTabs.Builder(requireContext())
            stationTabBuilder.screen = this
            stationTabBuilder.proxy = stateStore
            stationTabBuilder.stateHolder = stateStore
            stationTabBuilder.compactStyle = compactStyle
            val stationTableTabs = StationTableTabs(stationTabBuilder)

            val tabs = IConfig.INSTANCE.getString(
                "STATION_TABLE_TABS"
            )
            // A plain substring test: for example "DEPARTURE,ARRIVAL" enables both tabs, and a
            // missing key enables none.
            val shouldShowDeparture = tabs?.contains("DEPARTURE") ?: false;
            val shouldShowArrival = tabs?.contains("ARRIVAL") ?: false;
            // Throws IllegalArgumentException while inflating when neither tab is configured.
            require(shouldShowDeparture || shouldShowArrival) { "At least departure or arrival must be enabled" }
            stationTableTabs.departureEnabled = shouldShowDeparture
            stationTableTabs.arrivalEnabled = shouldShowArrival
            boardTabs = stationTableTabs

        } else {
            // A view can have only one parent; the kept root must leave its old container before
            // the new one can add it.
            rootView?.parent?.let {
                (it as ViewGroup).removeView(rootView)
            }
        }

        if (IConfig.INSTANCE.getBoolean("REQUEST_WITH_FAVORITES", false)) {
            // After the first inflate the stub has replaced itself, so on a reused root it is no
            // longer found and this block is skipped.
            val historyContainerStub = rootView?.findViewById<ViewStub>(R.id.viewstub_history)
            historyContainerStub?.let {
                val historyContainerViewGroup = it.inflate()
                val historyContainerView =
                    historyContainerViewGroup.findViewById<View>(R.id.tabhost_history)
                historyContainerView.setTag(R.id.tag_expanding_map_trans_part, true)
            }
            historyTabs = HistoryTabsHelper(this)
            // The fragment's ARG_TABS_KEYS come first; only when they are missing are the global
            // STATIONTABLE_HISTORY_TABS used, with "" as the default.
            val tabs = (if (arguments == null) null else requireArguments().getStringArray("ARG_TABS_KEYS"))
            // if no tabKeys are given, use global tabs keys
                ?: IConfig.INSTANCE.getStringArray("STATIONTABLE_HISTORY_TABS", "")
            // A new helper is built for each view, and its tab observer is tied to the view
            // lifecycle.
            historyTabs?.setup(this, rootView, requireActivity(), JsonUtil.getNavigator(this), requestController, tabs)
            historyTabs?.observeSelectedTab(viewLifecycleOwner) { s: String ->
                onTabSelected(
                    s
                )
            }
        }

        // A layout without a map container skips the map even when the expanding map is enabled.
        if (expandingMapEnabled
            && rootView != null
            && rootView!!.findViewById<View?>(R.id.container_map) != null
        ) {
            val requestContainer =
                rootView!!.findViewById<View>(R.id.request_screen_container)
            val mapSetupHelper = MapSetupHelper(
                this,
                requestContainer,
                requireActivity()
            )
            // The map is only created once and kept afterwards
            if (mapHolder == null) {
                val configurations: HashMap<String, MapConfiguration> = MapConfigCache.configurations
                mapHolder = mapSetupHelper.createMapHolder("picker_station_board")
                // Init, bind and observe run in this order, and only once, when the holder is
                // created.
                mapSetupHelper.initViewModel(mapHolder!!.viewModel as MapViewModel)
                mapSetupHelper.bindViewModel(mapHolder!!.viewModel as MapViewModel)
                mapSetupHelper.observeViewModel(mapHolder!!.viewModel as MapViewModel)
            }

            val mapViewModel = mapHolder!!.viewModel as MapViewModel
            // Set again on every view so the kept map view model matches the setting.
            LiveDataUtils.update(mapViewModel.expandingEnabled, expandingMapEnabled)
            (mapHolder!!.viewModel as MapViewModel).expandMapCompletelyEvent.observe(
                viewLifecycleOwner,
                ExpandMapObserver(
                    3,
                    this
                )
            )
            // Each new view gets the kept map fragment placed again in its map container through
            // the child fragment manager.
            val fragmentManager = childFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.replace(R.id.container_map, mapHolder!!.fragment as MapScreenFragment)
            transaction.commit()
        }

        stationInput!!.setHint(

            if (IConfig.INSTANCE.isMultiStationDepartureEnabled())
                R.string.haf_hint_station_multi_departure
            else
                R.string.haf_hint_station
        )
        // Set on every view creation, including for a reused root.
        stationInput!!.isSelected = true
        // Binding runs on each onCreateView, since the view model outlives the view.
        bindText(stationInput, viewModel!!.stationText)
        stationInput?.let { BindingUtils.bindFocussed(it, this, viewModel!!.stationInputFocused) }
        nearbyButton?.let { BindingUtils.bindFocussed(it, this, viewModel!!.nearbyButtonFocused) }
        stationInput?.let { BindingUtils.bindContentDescription(it, this, viewModel!!.stationContentDescription) }
        bindVisibility(nowButton, viewModel!!.nowButtonVisible)
        // The description follows the option data only when it is shown, the complex button is
        // off, and descriptions or direction-only mode are enabled.
        if (optionDescription != null &&
            !IConfig.INSTANCE.getBoolean(
                "REQUEST_OPTION_BUTTON_AS_COMPLEX",
                false
            ) && (IConfig.INSTANCE.getBoolean("REQUEST_SHOW_OPTION_DESCRIPTION", false)
                    || IConfig.INSTANCE.getBoolean("ANAB_OPT_DIRECTION_ONLY", false))
        ) {
            bindVisibility(optionDescription, viewModel!!.optionDescriptionVisible)
            viewModel!!.requestOptions.observe(viewLifecycleOwner, OptionDescriptionObserver(2, this))
        }
        // The complex button gets the same options summary through kind 6.
        if (IConfig.INSTANCE.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && optionsComplexButton != null) {
            viewModel!!.requestOptions.observe(viewLifecycleOwner, ComplexOptionsObserver(6, this))
        }
        // Kind 5 of haf.ChangeObserver marks extendedOptionsButton; it is only registered when an
        // options button exists.
        if (!IConfig.INSTANCE.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && optionsButton != null) {
            viewModel!!.optionsButtonState.observe(viewLifecycleOwner, OptionsButtonObserver(5, this))
        }
        return rootView!!
    }

    override fun onResume() {
        super.onResume()
        // The screen is tracked on every resume.
        Webbug.trackScreen(requireActivity(), "stationboard-main")
        boardTabs?.refresh()
        // Posted so the stored request is pushed back to the views on the UI thread.
        AppUtils.runOnUiThread(OnResumeAction(8, this))
        historyTabs?.let {
            // The selected history tab counts as displayed again; lastTab was cleared in onStop,
            // so it is tracked once more.
            val currentTabKey = it.getSelectedTabKey()
            if (null != currentTabKey) {
                onTabSelected(currentTabKey)
            }
        }
        // Buttons disabled by a lookup whose result never came back, for example after leaving the
        // screen, work again on resume.
        nearbyButton?.isEnabled = true
        currentPositionButton?.isEnabled = true
        // A search asked for through the arguments starts here, once the screen is resumed.
        startPendingSearch()
    }

    override fun onStart() {
        super.onStart()
        // The stored request is read as board parameters; only a location of type 98 asks the
        // location service for a fresh position.
        val currentLocationRequest = (stateStore.getRequest() as StationTableRequestParams).location
        // Location type 98 needs a fresh device position
        if (currentLocationRequest != null && currentLocationRequest.type == 98) {
            LocationServiceFactory.getLocationService(requireContext())
                .requestLocation(LocationRequestFactory.create())
        }
    }

    override fun onStop() {
        super.onStop()
        lastTab = null
        // A lookup still running is stopped when the screen stops, so no result reaches a hidden
        // screen.
        currentPositionResolver?.cancel()
    }

    fun startPendingSearch() {
        val args = arguments
        // The flag is removed before starting, so a later resume or setArguments does not start
        // the same search twice.
        if (null != args && args.getBoolean("ARG_STATION_TABLE_START_SEARCH", false)) {
            args.remove("ARG_STATION_TABLE_START_SEARCH")
            // ARG_USE_COMBINED_STACK passes the combined drawer entry, so the result opens in that
            // stack; otherwise null is passed.
            startStationRequest(args.getBoolean("ARG_STATION_TABLE_OFFLINE", false),if(args.getBoolean("ARG_USE_COMBINED_STACK", false)){CombinedConnectionDeparture.INSTANCE}else{null})
        }
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Arguments set while resumed start their search at once; otherwise onResume picks them
        // up.
        if (isResumed) {
            startPendingSearch()
        }
    }

    fun onLocationSearchResult(data: Bundle, requestKey: String) {
        // On cancel, focus goes back to the control that opened the search; a cancelled direction
        // search moves no focus.
        if (data.getBoolean("LocationSearch.Canceled")) {
            when (requestKey) {
                "stationBoardLocation" -> viewModel!!.stationInputFocused.postValue(true)
                "StationTableLocationProxyNearbyLocation" -> viewModel!!.nearbyButtonFocused.postValue(true)
            }
            return
        }
        // Without an explicit id, a direction result uses 700 and the other two keys use 600; for
        // example, a nearby-stations result with no id reaches the controller as 600.
        val resultId =
            data.getInt("LocationSearch.ResultId", if ("stationBoardDirection" == requestKey) 700 else 600)
        val location = data.getLocation(
            "LocationSearch.ResultLocation"
        )
        // The location may be null when the bundle holds none; the controller receives it as is.
        requestController?.onLocationResult(location,resultId)
        // After a direction or nearby result the focus returns to the station input, which the
        // location search itself already covers.
        if ("stationBoardLocation" != requestKey) {
            viewModel!!.stationInputFocused.postValue(true)
        }
    }

    fun startStationRequest(offline: Boolean, combinedConnectionDeparture: CombinedConnectionDeparture?) {
        // requireActivity throws rather than returning null, so this block runs whenever the
        // fragment is attached.
        requireActivity()?.let { hostActivity ->
            val creator = JsonUtil.getNavigator(this)
            Webbug.trackEvent(
                "stationboard-request-triggered",
                Webbug.Param("type", "initial")
            )
            // Resolving and requesting run on a new thread; the callback below is given the
            // activity and the offline choice.
            Thread(
                StationRequestTask(
                    hostActivity,
                    this,
                    creator,
                    permissionsRequest,
                    stateStore.getRequest() as StationTableRequestParams,
                    ConnectionSearchCallback(hostActivity, creator, offline),
                    combinedConnectionDeparture
                )
            ).start()
        }
    }

    fun onTabSelected(tabKey: String) {
        // A repeated key is ignored, so each tab is tracked once until lastTab is cleared.
        if (tabKey == lastTab) return
        lastTab = tabKey
        Webbug.trackEvent(
            "stationboard-tab-displayed",
            Webbug.Param("type", TrackingUtils.getTrackingParamForTab(tabKey))
        )
        // The map tab is also passed to MapTabHelper.
        if (TrackingUtils.getTrackingParamForTab(tabKey) == "map") {
            MapTabHelper.onMapTabDisplayed(requireActivity())
        }
    }

    /**
     * Inner, so it reaches the fragment's visibility and store; it receives the outcome of
     * StationRequestTask.
     */
    inner class ConnectionSearchCallback
        (
        private val context: Context,
        private val resultManager: Navigator,
        private val offline: Boolean
    ) : LocationResolver.ResultCallback {
        override fun onResult(timeTableQuery: RequestParams?, error: ErrorCode?, location: Location?) {
            // Toasts only while the screen is visible and the formatted message is not empty.
            val msg = ErrorMessageFormatter.formatErrorForOutput(context, error, location)
            if (isVisible && !TextUtils.isEmpty(msg)) {
                UiUtils.showToast(context, msg, Toast.LENGTH_LONG)
            }
        }

        // In order: show the board for the query, store it as the current request, add it to
        // history, then update the station table shortcuts.
        override fun onFinished(callingQuery: RequestParams) {
            val query = callingQuery as StationTableRequestParams
            // The board is built from the query, with the offline flag chosen when the search
            // started.
            val targetScreen = ScreenFactory.createStationTableScreen(null, query, false, offline)
            resultManager.pushScreen(targetScreen, null, 7)
            stateStore.setRequest(query)
            History.add(query)
            // Uses getContext(), which is null when the fragment is no longer attached.
            Task(
                getContext(),
                ShortcutStore(getContext()).shortcuts,
                ShortcutType.STATION_TABLE,
                ShortcutDataCallback(
                    12,
                    query
                ), ShortcutDoneCallback(7, query)
            ).execute()
        }
    }

    companion object {
        @JvmField
        val DEFAULT_ID = 0

        /**
         * No menu action flags for the options entry.
         */
        private const val NO_FLAGS = 0
    }
}

/** Kind 8: re-enables the button of a [SwitchController.WeakLocationResultListener] once its result is in. */
class LocationResultUiRunnable(val kind: Int, val target: Any) : Runnable {
    /**
     * The kind is not checked; the target must be a WeakLocationResultListener, and a collected
     * button is skipped.
     */
    override fun run() {
        (target as SwitchController.WeakLocationResultListener).button.get()?.isEnabled = true
    }
}

/** Kind 0: a changed board request refreshes the screen's tabs. */
class StationTableCallback(val target: SwitchController, val kind: Int) : Runnable {
    override fun run() {
        // Does nothing before the first view has built the tabs.
        target.boardTabs?.refresh()
    }
}

/** Kind 8: on resume the screen's views show the stored request again (another screen may have changed it). */
class OnResumeAction(val kind: Int, val target: SwitchController) : Runnable {
    override fun run() {
        // Writing back the same request notifies everything bound to the store.
        target.stateStore.setRequest(target.stateStore.getRequest())
    }
}

/** The board request screen under the name DispatchingClickListener's station search (kind 4) casts to. */
typealias StationBoardScreen = SwitchController

/**
 * The board request screen's buttons. Kind 1: the nearby button opens the nearby stations; kind 2: the current
 * position button resolves the device position as the station; kind 3: resets the request's options. (The station
 * input's location search, result key "stationBoardLocation", is DispatchingClickListener kind 4.)
 */
class StationInputClickListener(val kind: Int, val target: SwitchController) : View.OnClickListener {
    /**
     * The kind is fixed per instance: 1 and 2 are handled, and any other kind, 3 included, resets
     * options.
     */
    override fun onClick(view: View?) {
        val screen = target
        when (kind) {
            1 -> {
                val key = "StationTableLocationProxyNearbyLocation"
                val search = NearbyStations()
                // The search answers under the nearby result key, which onLocationSearchResult
                // receives through the registration in onAttach.
                search.arguments = Bundle().apply { putSerializable("LocationSearch.LocationResult", LocationResultRequest(key, 0)) }
                JsonUtil.getNavigator(screen).showScreen(search, null, 7)
            }
            2 -> {
                // The button stays disabled until the result's UI runnable or the next resume
                // re-enables it.
                view?.isEnabled = false
                // Reports with id 600, the same id a location search result gets by default.
                screen.currentPositionResolver = CurrentPositionResolver(screen.requireActivity(), screen.permissionsRequest, null,
                    SwitchController.WeakLocationResultListener(screen.requestController, screen.currentPositionButton), 600)
                screen.currentPositionResolver!!.startOnNewThread()
            }
            else -> {
                // A serialize-and-parse copy is changed instead of the stored instance, so
                // setRequest sees a new request.
                val request = RequestParams.parse(screen.stateStore.getRequest().serialize(0))!!
                request.options.clear()
                screen.stateStore.setRequest(request)
            }
        }
    }
}

typealias NearbyLocationsClickListener = StationInputClickListener
typealias CurrentPositionClickListener = StationInputClickListener
typealias ResetOptionsClickListener = StationInputClickListener

/** Kind 0: "now" takes the request's time back to now. */
class NowClickListener(val target: SwitchController, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Copied the same way as the options reset; a null date stands for now.
        val request = RequestParams.parse(target.stateStore.getRequest().serialize(0))!!
        request.date = null
        target.stateStore.setRequest(request)
        // Refreshed directly as well, after the store has the new request.
        target.boardTabs?.refresh()
    }
}

/**
 * The screen of the drawer's combined entry (CombinedConnectionDeparture): the connection request and the
 * departure board request as tabs. The argument "CombinedConnectionDepartureScreen.ARG_SELECTION_KEY" picks the
 * tab shown first (1: the departure board); without it the tab last selected is shown.
 */
class ConfigFragment : BaseFragment() {
    /**
     * Built once per instance: one connection request screen and one new board request screen.
     */
    private val tabs = listOf(
        TabItem("connection", R.string.haf_nav_title_planner, 0, ConnectionRequestScreen.createInstance(de.talnolor.app.MainConfig.SearchTrigger.MANUAL_ONLY, false, false).apply {
            // Sets ARG_COMBINED_CONNECTION_DEPARTURE true on the connection screen's own
            // arguments.
            requireArguments().putBoolean(ConnectionRequestScreen.ARG_COMBINED_CONNECTION_DEPARTURE, true)
        }),
        TabItem("stationtable", R.string.haf_nav_title_timetable, 0, SwitchController())
    )

    /**
     * The same list the pager helper uses, so outside callers index the same tabs.
     */
    fun tabItems(): List<TabItem> = tabs

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(de.talnolor.android.R.layout.haf_screen_ticket_tabs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab strip is always shown here.
        ViewUtils.setVisible(view.findViewById(R.id.tabs), true)
        FragmentTabbedViewPagerHelper(this).setup(R.id.tabhost_history, view, tabs)
        // Without the argument the helper shows the tab last selected; the argument picks the tab once.
        val key = "CombinedConnectionDepartureScreen.ARG_SELECTION_KEY"
        // Removing the key after use means recreating the view shows the last selected tab instead
        // of forcing the argument again.
        arguments?.takeIf { it.containsKey(key) }?.let { showTab(it.getInt(key)); it.remove(key) }
    }

    /** Shows the tab at [index] (1: the departure board), as the argument does before the view exists. */
    fun showTab(index: Int) {
        // Does nothing before the view exists; setCurrentItem with false switches without the
        // scroll animation.
        view?.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.tabhost_history)?.setCurrentItem(index, false)
    }
}

/** Kind 7: the search button starts the board request (offline when the button asks for it). */
class StationSearchListener(val kind: Int, val target: SwitchController) : OnlineOfflineSearchButton.SearchListener {
    /**
     * The combined stack is never used here; only startPendingSearch passes it.
     */
    override fun onSearch(offline: Boolean) = target.startStationRequest(offline, null)
}

/**
 * The request's options in the screen's option views. Kind 2: the options description shows them; kind 6: the
 * complex options button sums them up.
 */
class OptionDescriptionObserver(val kind: Int, val target: SwitchController) : androidx.lifecycle.Observer<Any?> {
    override fun onChanged(value: Any?) {
        // the board's direction (a stored location) by its name
        val text = (value as RequestParams?)?.options?.entries?.joinToString(", ") {
            "${it.key}: ${if (it.key == "direction") (value as StationTableRequestParams).direction?.name else it.value}"
        }
        // Any kind other than 6, such as 2, writes to the options description.
        if (kind == 6) target.optionsComplexButton?.setSummaryText(text) else target.optionDescription?.setDescription(text)
    }
}

typealias ComplexOptionsObserver = OptionDescriptionObserver

/**
 * Kind 5: the options button is activated while options are set, its description says so, and the options
 * description takes swipes (the request screen is a haf.RequestOptionsScreen).
 */
typealias OptionsButtonObserver = haf.ChangeObserver

/** A swipe over the options description resets the request's options. */
class SwipeListener(val target: SwitchController) : OptionDescriptionView.OnSwipeListener {
    /**
     * Runs the kind 3 reset, so a swipe and the reset button share one path.
     */
    override fun onSwipe(view: View) = StationInputClickListener(3, target).onClick(view)
}

/** Kind 3: while the map is expanded over the screen, back collapses it. */
class ExpandMapObserver(val kind: Int, val target: SwitchController) : androidx.lifecycle.Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        // A null value counts as collapsed.
        target.backPressCallback.isEnabled = value == true
    }
}

/** Kind 13: the options menu entry opens the board options as the options button does. */
class OptionsMenuAction(val kind: Int, val target: SwitchController) : Runnable {
    /**
     * Uses the same kind 7 listener as the options views, with the screen's root view as the
     * clicked view.
     */
    override fun run() = ClickActionListener(7, target).onClick(target.requireView())
}

/** Kind 1: the location snackbar's action opens the app's system settings, where the permission is granted. */
class ControllerClickListener(val target: SwitchController, val kind: Int) : View.OnClickListener {
    /**
     * The clicked view is not used.
     */
    override fun onClick(view: View?) = AppUtils.openSystemPermissionSettingsForApp(target.requireContext())
}
