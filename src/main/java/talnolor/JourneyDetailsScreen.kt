package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.Journey
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.JourneyDirectionView
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.awaitDeferred
import haf.ChangeObserver
import haf.MessageAdapter

open class JourneyDetailsScreen : BaseFragment() {

    lateinit var viewModel: JourneyDetailsViewModel

    /**
     * The current view pages
     */
    private var detailsFragment: ErrorFragment? = null
    private var mapScreen: MapScreen? = null

    var journey: Journey? = null

    /**
     * Check if the current config allows for a "take as my train" action
     */
    open val shouldShowTakeAsMyTrain: Boolean
        get() {
            // The default "0" hides the action; any other value allows it.
            val hide = AppConfig2.config.getString("TRAININFO_SHOW_TAKE_AS_MY_TRAIN", "0").equals("0")
            if (hide) {
                return false
            }
            val journey = this.journey
            return journey != null
                    && journey.hasStopSequenceLoaded()
                    && journey.allStops.firstStop != null
        }

    /**
     * True if the journey's stop sequence is loaded and not empty
     */
    val hasStopSequence: Boolean
        get() {
            val journey = this.journey
            return journey != null
                    && journey.hasStopSequenceLoaded()
                    && journey.allStops.isNotEmpty()
        }

    /**
     * View that hosts [detailsFragment] or [mapScreen]
     */
    private var rootView: ViewGroup? = null

    /**
     * View that shows the journey information
     */
    var journeyDirectionView: JourneyDirectionView? = null

    /**
     * Image view of the journey details
     */
    var journeyImage: ImageView? = null

    /**
     * Button to take this journey as my train
     */
    private var takeAsMyTrainButton: View? = null

    /**
     * Button to use this journey as departure
     */
    private var useAsDepartureButton: View? = null

    /**
     * Text view with the offline hint
     */
    private var offlineText: View? = null

    /**
     * mapViewModel is only set, if there is actually a map view in use
     */
    private var mapViewModel: MapViewModel? = null

    private var state: ScreenState? = null

    /**
     * The journey's messages above its stops, below them and beside its direction, as haf.ChangeObserver
     * kind 20 picks them for the journey the view model holds.
     */
    var headerMessageAdapter: MessageAdapter? = null
    var footerMessageAdapter: MessageAdapter? = null
    var headerInfoMessageAdapter: MessageAdapter? = null

    /** The view beside the direction that shows the header info messages. */
    val directionView: JourneyDirectionView?
        get() = journeyDirectionView

    private var mapShown: Boolean = false

    var transitionAnimated: Boolean = false

    init {
        setTitle(R.string.haf_title_journey_details)
        menuEnabled = true
    }

    // region Menu
    private val mapMenuAction = addSimpleMenuAction(R.string.haf_show_map, R.drawable.haf_action_map, 0) { showMap() }
    private val listMenuAction = addSimpleMenuAction(R.string.haf_show_list, de.talnolor.android.R.drawable.haf_action_connection, 0) {
        showFragment(detailsFragment!!, true)
    }

    private val refreshMenuAction = addMenuAction(RefreshMenuAction(5) {
        viewModel.loadStopSequence()
    })

    /** The journey alarm for a part of this journey (AboBoardingFragment: boarding and alighting stop). */
    private val journeyAlarmMenuAction = addSimpleMenuAction(R.string.haf_push_add_journey_alarm, R.drawable.haf_ic_push_notification, 0) { showJourneyAlarm() }
    // endregion

    final override fun getTrackingInfo(): ScreenDescription {
        return ScreenDescription(ScreenType.JOURNEY_DETAILS)
    }

    val screenState: ScreenState
        get() {
            // The screen state is created on first access and reused afterwards.
            if (state == null) {
                state = ScreenState()
            }
            return state!!
        }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = TalnolorUtils.createViewModelProviderFactory(this).get(JourneyDetailsViewModel::class.java)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is inflated once and kept across view recreation, so arguments are parsed
        // and the details fragment is built only the first time. Later calls only empty the
        // fragment container before the child fragment is attached again.
        if (rootView == null) {
            val args = arguments
            if (args != null) {
                val journeyParam = args.getString("de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_JOURNEY")
                val journey = if (journeyParam != null) JourneyGson.journeyFromJson(journeyParam) else null
                this.journey = journey
                // The view model is seeded only while it holds no journey, so a recreated view
                // keeps the journey already loaded instead of resetting to the argument copy. The
                // stop sequence is requested only if it is missing.
                if (journey != null && viewModel.journeyLiveData.value == null) {
                    viewModel.journeyLiveData.value = journey
                    if (!journey.hasStopSequenceLoaded()) {
                        viewModel.loadStopSequence()
                    }
                }
                val mUntilStop = if (args.getString("de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_REF_STOP") != null)
                    JourneyGson.stopFromJson(args.getString("de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_REF_STOP")) else null
                // Refresh is allowed when the stop sequence is missing or refresh is disabled, and
                // never in offline mode.
                val allowRefresh = (!hasStopSequence || !AppConfig2.config.isRefreshEnabled())
                        && AppConfig2.config.getMode() != MainConfig.Mode.OFFLINE

                val errorFragment = ErrorFragment()
                val detailArgs = Bundle()
                if (mUntilStop != null) {
                    detailArgs.putString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_STOP", JourneyGson.stopToJson(mUntilStop))
                }
                detailArgs.putBoolean("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_REFRESH_ALLOWED", allowRefresh)
                errorFragment.arguments = detailArgs
                this.detailsFragment = errorFragment

                updateMenuVisibility()
            }

            // Der Inhalts-Anteil enthält exakt ein Fragment, welches durch die verschiedenen
            // Detail-Views "gestackt" wird
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_journey_details, container, false) as ViewGroup
            journeyDirectionView = rootView!!.findViewById(R.id.journey_details_head)
            journeyImage = rootView!!.findViewById(R.id.view_journey_details_image)
            takeAsMyTrainButton = rootView!!.findViewById(R.id.button_journey_details_take_as_my_train)
            useAsDepartureButton = rootView!!.findViewById(R.id.button_my_train_use_as_departure)
            offlineText = rootView!!.findViewById(R.id.text_offline)
            takeAsMyTrainButton?.setOnClickListener(ClickDispatcher(23, this))
            useAsDepartureButton?.setOnClickListener { useAsDeparture() }
        } else {
            val fragmentRoot = rootView!!.findViewById<ViewGroup>(R.id.fragment_journeydetails)
            fragmentRoot?.removeAllViews()
        }
        // Observers are bound to the view lifecycle, so each new view registers them again and
        // they stop with that view.
        viewModel.eventLiveData.observe(viewLifecycleOwner) { updateJourney(this, it) }
        viewModel.uiLiveData.observe(viewLifecycleOwner) { updateMenuVisibility() }
        viewModel.changedLiveData.observe(viewLifecycleOwner) {
            // Changes are applied only while the fragment is resumed and added; onResume calls
            // updateViews again to catch up.
            if (it && isResumed && isAdded) {
                updateViews()
            }
        }
        // the journey's messages, picked anew for each journey the view model holds
        viewModel.journeyLiveData.observe(viewLifecycleOwner, ChangeObserver(20, this))
        detailsFragment!!.callback = createMapCallback()

        // mapShown survives view recreation, so the map stays the visible page when it was shown
        // before.
        if (mapShown) {
            showMap()
        } else {
            showFragment(detailsFragment!!, false)
        }
        return rootView
    }

    /** The journey the messages are picked for: the one shown. */
    fun messageContext(): Journey? = journey

    /** Shows the journey's line and direction in the head. */
    fun bindHeader() {
        journeyDirectionView?.setJourney(journey, AppConfig2.config.getBoolean("JOURNEY_DETAILS_SHOW_OPERATOR", false))
    }

    /** Shows the header messages above the stops and the footer messages below them, one row each. */
    fun bindMessages() {
        val root = rootView ?: return
        showMessages(root.findViewById(R.id.journey_details_header_messages), headerMessageAdapter)
        showMessages(root.findViewById(R.id.journey_details_footer_messages), footerMessageAdapter)
    }

    private fun showMessages(list: ViewGroup?, adapter: MessageAdapter?) {
        list ?: return
        list.removeAllViews()
        for (message in adapter?.messages.orEmpty()) {
            list.addView(android.widget.TextView(list.context).also { it.text = listOfNotNull(message.head, message.text).joinToString("\n") })
        }
        list.visibility = if (list.childCount > 0) View.VISIBLE else View.GONE
    }

    open fun createMapCallback(): ErrorHolder.Callback {
        return ErrorHolder.Callback { _, _ -> showMap() }
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Dropping the map screen makes the next showMap create a fresh one.
        mapScreen = null
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Before the map unbinds, its view model gets the current journey.
        mapScreen?.let {
            mapViewModel?.setJourney(journey)
            it.unbind()
        }
    }

    final override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "route-details")
        updateViews()
        transitionAnimated = false
    }

    private fun updateViews() {
        // Views are updated only while resumed.
        if (!isResumed) {
            return
        }
        journeyDirectionView?.setJourney(journey, AppConfig2.config.getBoolean("JOURNEY_DETAILS_SHOW_OPERATOR", false))
        ViewUtils.setVisible(takeAsMyTrainButton, shouldShowTakeAsMyTrain)
        ViewUtils.setVisible(offlineText, hasStopSequence && MainConfig.instance.getMode() == MainConfig.Mode.OFFLINE)
        ViewUtils.setVisible(useAsDepartureButton, shouldShowUseAsDeparture())
    }

    fun showFragment(fragment: BaseFragment, animated: Boolean) {
        val transaction = childFragmentManager.beginTransaction()

        // bind the fragment to be shown, unbind the other one
        mapScreen?.let {
            if (fragment === it) {
                it.bindToScope(this)
            } else {
                it.unbind()
            }
        }
        detailsFragment?.let {
            if (fragment === it) {
                it.bindToScope(this)
            } else {
                it.unbind()
            }
        }

        // animate the change if requested
        if (animated) {
            transaction.setCustomAnimations(
                de.talnolor.android.R.anim.haf_fade_in,  // animation for enter
                de.talnolor.android.R.anim.haf_fade_out
            )
            // the menu follows once the animated switch has run (map shown: only the list action)
            transaction.runOnCommit { updateMenuVisibility() }
        }
        transaction.replace(R.id.fragment_journeydetails, fragment)

        transaction.commit()
        transitionAnimated = animated
        // The menu follows this flag: map shown means only the list action is visible.
        mapShown = fragment is MapScreen
        // Only switches without animation update the menu here.
        if (!animated) {
            updateMenuVisibility()
        }
    }

    /**
     * Create a map fragment and show it
     */
    fun showMap() {
        var screen = mapScreen
        if (screen == null) {
            val showShortDrawer = MainConfig.instance.getBoolean("USE_MAP_FLYOUT", false)
            screen = MapScreen.create("default", true, showShortDrawer)
            mapScreen = screen
            screen.disableTrm()
        }
        Webbug.trackScreen(requireActivity(), "map", Webbug.Param("type", "routedetails"))

        // The activity's scope is cancelled only while this fragment is attached.
        if (isAdded)
            ScopeUtils.cancelScope(requireActivity())

        showFragment(screen, true)

        // The map view model is looked up after the map screen is shown; refreshMapJourney does
        // nothing while it is null.
        mapViewModel = MapViewModel.forScreen(requireActivity(), screen)
        refreshMapJourney()
    }

    /**
     * Start a connection request from the first stop of this journey
     */
    fun useAsDeparture() {
        val journey = this.journey
        if (journey != null && journey.hasStopSequenceLoaded()) {
            // The first stop is both the origin location and the stop passed with the journey; the
            // navigation uses request code 200.
            val params = ConnectionRequestParams(journey.allStops.getStop(0).location, null, null)
            params.journey = journey
            params.stop = journey.allStops.getStop(0)
            val builder = ConnectionRequestNavigator.Builder()
            builder.requestParams = params
            builder.setRequestCode(200)
            builder.navigate(TalnolorUtils.provideNavigation(this))
        }
    }

    open fun shouldShowUseAsDeparture(): Boolean {
        return false
    }

    fun updateMenuVisibility() {
        if (mapShown) {
            mapMenuAction?.isVisible = false
            refreshMenuAction?.isVisible = false
            listMenuAction?.isVisible = true
        } else {
            // Refresh is visible unless the stops are loaded with refresh enabled, or the app is
            // offline.
            refreshMenuAction?.isVisible =
                !((hasStopSequence && AppConfig2.config.isRefreshEnabled()) || AppConfig2.config.getMode() == MainConfig.Mode.OFFLINE)
            // The map action needs its config flag (default true) and content in the details
            // fragment.
            mapMenuAction?.isVisible = AppConfig2.config.getBoolean("JOURNEY_DETAILS_MAP_COMMAND", true) && detailsFragment!!.hasContent()
            listMenuAction?.isVisible = false
        }
        // A journey alarm needs the stops to choose from and push alarms offered.
        journeyAlarmMenuAction?.isVisible = !mapShown && hasStopSequence && AppConfig2.config.isPushEnabled(1)
    }

    /**
     * Opens the journey alarm screen for this journey in the scope [ABO_BOARDING_SCOPE], the whole
     * journey chosen at first: from the first stop with a departure to the last one with an arrival.
     */
    fun showJourneyAlarm() {
        val journey = journey ?: return
        val stops = journey.allStops
        val boarding = (0 until stops.getStopCount()).firstOrNull { stops.getStop(it).departureTime >= 0 } ?: return
        val alighting = AboBoardingViewModel.lastArrivalAfter(stops, boarding).takeIf { it >= 0 } ?: return
        val screen = AboBoardingFragment()
        screen.arguments = Bundle().apply { putString("ScopedViewModels.scopeName", ABO_BOARDING_SCOPE) }
        val model = TalnolorUtils.createScopedViewModelProvider(requireActivity(), this, ABO_BOARDING_SCOPE)[AboBoardingViewModel::class.java]
        model.journey.value = journey
        model.boardingIndex.value = boarding
        model.boardingLabel.value = stops.getStop(boarding).location.name
        model.alightingIndex.value = alighting
        model.alightingLabel.value = stops.getStop(alighting).location.name
        TalnolorUtils.provideNavigation(this).showScreen(screen, null, 7)
    }

    fun refreshMapJourney() {
        val journey = journey
        if (journey != null) {
            val viewModel = mapViewModel
            if (viewModel != null) {
                viewModel.setJourney(journey)

                // Map data for the journey goes to JourneyMapCallback, bound to the view
                // lifecycle.
                mapViewModel!!.getJourneyData(journey).awaitDeferred(JourneyMapCallback(this), viewLifecycleOwner)
            }
        }
    }

    // region State

    inner class ScreenState

    companion object {

        const val DEFAULT_MODE = 0

        /**
         * The view model scope of the journey alarm screen opened from here: the screen listens for
         * its completion under a fixed key and sends it under the scope name before that key, so
         * only the empty scope name lets it close once subscribed.
         */
        const val ABO_BOARDING_SCOPE = ""

        @JvmStatic
        fun newInstance(journey: Journey?, refStop: Stop?): JourneyDetailsScreen {
            val screen = JourneyDetailsScreen()
            val args = Bundle()
            // A null journey or stop leaves its key out, so onCreateView reads null for it.
            if (journey != null) {
                args.putString("de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_JOURNEY", JourneyGson.journeyToJson(journey))
            }
            if (refStop != null) {
                args.putString("de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_REF_STOP", JourneyGson.stopToJson(refStop))
            }
            screen.arguments = args
            return screen
        }

        @JvmStatic
        fun updateJourney(screen: JourneyDetailsScreen, journey: Journey?) {
            screen.journey = journey
            screen.refreshMapJourney()
            screen.updateViews()
        }
    }
}
