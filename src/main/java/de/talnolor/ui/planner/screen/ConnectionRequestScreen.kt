/*
 * A fragment screen for entering a connection request. onCreate reads the arguments and config
 * flags, builds the view model and the actions object, and adds menu actions. onCreateView then
 * picks a root layout, inflates the request form into it and wires the header, take-me-there bar,
 * history tabs, review banner and drop-down handle, then starts the actions and subscribes to live
 * data. onCreate must run before onCreateView and the callbacks, because viewModel and actions are
 * lateinit and are only assigned there. The drop-down state lives in a companion flag that every
 * instance reads and toggles.
 */
package de.talnolor.ui.planner.screen

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout

import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.history.History
import de.talnolor.reviews.view.SmartReviewView
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.draganddrop.DragAndDropLayout
import de.talnolor.ui.history.listener.HistoryListener
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.ViewUtils

import talnolor.AppConfig2
import talnolor.AppStoreProvider
import talnolor.BaseFragment
import talnolor.ConnectionRequestScreenActions
import talnolor.ConnectionStore
import talnolor.HistoryTabsHelper
import talnolor.MenuAction
import talnolor.NavigationTarget
import talnolor.PendingRequest
import talnolor.PlannerScreenCallbacks
import talnolor.RequestOverviewViewModel
import talnolor.ScopeUtils
import talnolor.ScreenDescription
import talnolor.ScreenEventListener
import talnolor.ScreenNavigation
import talnolor.ScreenType
import talnolor.TakeMeThereAdapter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.core.view.ViewCompat
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.LifecycleOwner
import androidx.core.content.ContextCompat

import java.util.ArrayList

open class ConnectionRequestScreen : BaseFragment(), PlannerScreenCallbacks {
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var actions: ConnectionRequestScreenActions
    lateinit var viewModel: RequestOverviewViewModel

    /**
     * Null until onCreateView runs; setDropDownExpanded dereferences it with !!, so it must not be
     * called before the view exists.
     */
    var rootView: ViewGroup? = null
    @JvmField var dragAndDropLayout: DragAndDropLayout? = null
    private var compactStyle = false
    private var combinedConnectionDeparture = false
    /**
     * Computed in onCreateView; it is false whenever the screen is embedded as a result header.
     */
    private var expandingMap = false
    var usedAsHeaderInResult = false

    private var historyTabs: HistoryTabsHelper? = null

    /**
     * The last tab reported to tracking. onStop clears it, so onResume reports the same tab again.
     */
    private var selectedTab: String? = null

    /**
     * The handle chosen by drop-down mode. It stays null in mode 3 or when the layout lacks the
     * handle view.
     */
    private var dropDownHandle: ImageView? = null
    private var useAsDepartureAction: MenuAction? = null
    private var clearInputAction: MenuAction? = null
    private var optionsAction: SimpleMenuAction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerScreenListener(ScreenEventListener(this))

        // requireArguments throws if no Bundle was set. createInstance always sets one but never
        // puts ARG_COMBINED_CONNECTION_DEPARTURE, so that flag reads false unless a caller adds
        // it.
        val arguments = requireArguments()
        combinedConnectionDeparture = arguments.getBoolean(ARG_COMBINED_CONNECTION_DEPARTURE, false)
        usedAsHeaderInResult = arguments.getBoolean(ARG_USED_AS_HEADER_IN_RESULT, false)
        // A missing key falls back to MANUAL_ONLY; a stored string that is not an enum name makes
        // valueOf throw IllegalArgumentException.
        val searchTrigger = MainConfig.SearchTrigger.valueOf(
            arguments.getString(ARG_SEARCH_TRIGGER, MainConfig.SearchTrigger.MANUAL_ONLY.name)
        )
        // The view model is created first because the actions object takes it as a constructor
        // argument.
        viewModel = RequestOverviewViewModel(requireContext())
        actions = ConnectionRequestScreenActions(
            viewModel!!,
            this,
            searchTrigger,
            requireActivity(),
            ScreenNavigation.getNavigationHost(this)
        )

        setTitle(R.string.haf_nav_title_planner)

        compactStyle = AppConfig2.instance.getBoolean("REQUEST_COMPACT_STYLE", false)

        titleEnabled = true

        // With both flags at their default of true, the menu item runs
        // actions.resetInputComplete(). With RESET_INPUT_COMPLETE off it only resets the view
        // model's input.
        if (AppConfig2.instance.getBoolean("CONN_REQUEST_RESET_INPUT", true)) {
            if (AppConfig2.instance.getBoolean("RESET_INPUT_COMPLETE", true)) {
                clearInputAction = addSimpleMenuAction(
                    R.string.haf_action_clear_input,
                    20,
                    Runnable { actions!!.resetInputComplete() }
                ).setShowAsActionIfRoom(false)
            } else {
                clearInputAction = addSimpleMenuAction(
                    R.string.haf_action_clear_input,
                    20,
                    Runnable { viewModel!!.resetInput() }
                ).setShowAsActionIfRoom(false)
            }
        }

        // The options menu item is added unless options are shown inside the screen itself; that
        // flag defaults to false, so the item is present by default.
        if (!AppConfig2.instance.getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)) {
            optionsAction = addSimpleMenuAction(
                R.string.haf_options,
                R.drawable.haf_action_settings,
                0,
                Runnable { actions!!.showOptions() }
            )
        }

        if (AppConfig2.instance.getBoolean("MY_TRAIN_SHOW_USE_AS_DEPARTURE_ACTION_MENU", false)) {
            useAsDepartureAction =
                addSimpleMenuAction(R.string.haf_action_my_train_as_departure, 0, Runnable { actions!!.useAsDepartureAction() })
                    .setShowAsActionIfRoom(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A request screen embedded as a result header never uses the expanding-map root.
        expandingMap = !usedAsHeaderInResult && AppConfig2.instance.getBoolean("REQUEST_EXPANDING_MAP", false)

        // Root choice: expanding map wins first. Otherwise, if the display is 540 px tall and the
        // threshold dimension resolves to 600 px, the scrolling root is used; at 800 px the
        // non-scrolling root is used.
        val rootLayout: Int = when {
            expandingMap -> de.talnolor.android.R.layout.haf_request_screen_root_expanding_map
            resources.displayMetrics.heightPixels < resources.getDimensionPixelSize(R.dimen.haf_connection_request_scrolling_height_threshold) -> de.talnolor.android.R.layout.haf_root_layout_scrolling
            else -> de.talnolor.android.R.layout.haf_root_layout_non_scrolling
        }

        rootView = inflater.inflate(rootLayout, container, false) as ViewGroup

        // The request form is inflated into this container, so every root layout must provide
        // request_screen_container.
        val rootLayout1 = rootView!!.findViewById<ViewGroup>(R.id.request_screen_container)

        if (compactStyle) {
            // The compact style is applied to the context theme before inflating, so the compact
            // layout's attributes resolve against it.
            requireContext().theme.applyStyle(de.talnolor.android.R.style.HaConTheme_CompactStyle, true)
            inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_request_compact, rootLayout1, true)
        } else {
            inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_request, rootLayout1, true)
        }

        dragAndDropLayout = rootView!!.findViewById(R.id.drag_and_drop_container)

        val syncedHeader = rootView!!.findViewById<ConnectionRequestHeaderView>(R.id.connection_request_header)

        // The header shares the same view model and actions object, so its input and this screen's
        // state stay in one place.
        syncedHeader.setViewModel(viewModel!!, this)
        syncedHeader.setActions(actions!!)

        // Swipe-to-delete is enabled only on the standalone screen, not in the result header.
        viewModel!!.swipeToDeleteState.value = !usedAsHeaderInResult
        viewModel!!.excludeVias = true

        dragAndDropLayout?.setDragAndDropEventListener(ScreenEventListener(this))

        // Example: standalone with take-me-there mode 2 shows the bar; as a header it needs
        // TAKEMETHERE_BAR_IN_UNIFIED_PLANNER instead. Both cases also require take-me-there to be
        // enabled.
        val takeMeThereVisible =
            AppConfig2.instance.isTakeMeThereEnabled() &&
                    (!usedAsHeaderInResult && AppConfig2.instance.getTakeMeThereMode() == 2
                            || usedAsHeaderInResult && AppConfig2.instance.getBoolean("TAKEMETHERE_BAR_IN_UNIFIED_PLANNER", false))

        val takeMeThereView = rootView!!.findViewById<TakeMeThereView>(R.id.list_take_me_there)
        val takeMeThereContainer = rootView!!.findViewById<View>(R.id.tmt_container)

        // A layout may lack the bar; in that case the container's visibility is left untouched
        // too.
        if (takeMeThereView != null) {
            ViewUtils.setVisible(takeMeThereView, takeMeThereVisible)
            ViewUtils.setVisible(takeMeThereContainer, takeMeThereVisible)
            if (takeMeThereVisible) {
                takeMeThereView.setListener(
                    HistoryListener(requireContext(), ScreenNavigation.getNavigationHost(this), this, 1),
                    TakeMeThereAdapter(requireContext()),
                    "tripplanner"
                )
            }
        }

        // History tabs need the favorites flag, must not be disabled by argument and are never
        // shown in the result header.
        if (AppConfig2.instance.getBoolean("REQUEST_WITH_FAVORITES", false)
            && !requireArguments().getBoolean(ARG_HISTORY_TABS_DISABLED, false)
            && !usedAsHeaderInResult
        ) {
            val stub = rootView!!.findViewById<ViewStub>(R.id.viewstub_history)

            if (stub != null) {
                // A ViewStub can be inflated only once. Each onCreateView inflates a fresh root,
                // so a new stub is found on every call.
                val tabLayout = stub.inflate().findViewById<View>(R.id.tabhost_history)
                tabLayout.setTag(R.id.tag_expanding_map_trans_part, true)

                historyTabs = HistoryTabsHelper(this)

                // In combined mode the tab list is built and set up directly with the shared
                // actions. Otherwise the helper's initialize wires the tabs itself, including the
                // history actions.
                if (combinedConnectionDeparture) {
                    val lifecycleOwner = viewLifecycleOwner
                    val navigation = ScreenNavigation.getNavigationHost(this)
                    historyTabs!!.actions = actions
                    historyTabs!!.lifecycleOwner = lifecycleOwner
                    val tabs = ArrayList<Any>()
                    historyTabs!!.createTabs(tabs, navigation, true)
                    historyTabs!!.setupTabs(R.id.tabhost_history, rootView, tabs)
                } else {
                    historyTabs!!.initialize(
                        viewLifecycleOwner,
                        rootView,
                        requireActivity(),
                        ScreenNavigation.getNavigationHost(this),
                        actions,
                        actions!!.historyActions
                    )
                }

                // Tab changes go through onTabSelected, which ignores repeats of the current tab.
                historyTabs!!.attachTabChangeListener(viewLifecycleOwner) { tag -> onTabSelected(tag) }
            }
        }

        // The banner is visible only when reviews are not shown as a dialog, the store is
        // available, a database exists, the review condition is fulfilled and the requested
        // visibility is not GONE; in every other case it stays GONE.
        rootView?.findViewById<SmartReviewView>(R.id.view_smartreview)?.run {
            val isDialog = AppConfig2.instance.getBoolean("SMARTREVIEW_AS_DIALOG", false)
            var newVisibility = View.GONE
            if (!isDialog) {
                val store = reviewStore
                val database = store.database
                val canReview = AppStoreProvider.instance.isStoreAvailable(store.context)
                        && database != null && store.reviewCondition.isFulfilled(database)
                if (canReview && requestedVisibility != View.GONE) {
                    newVisibility = View.VISIBLE
                }
            }
            visibility = newVisibility

            if (visibility == View.VISIBLE) {
                Webbug.trackEvent("smartratings-displayed")
            }

            // While the feedback tool or feedback is started, the banner is hidden. Any other
            // state sets it back to VISIBLE, even when it started as GONE.
            setStateChangedListener {
                visibility =
                    if (it == SmartReviewView.State.START_FEEDBACKTOOL || it == SmartReviewView.State.START_FEEDBACK) View.GONE else View.VISIBLE
            }
        }

        // drop-down modes: 3 = none, 2 = handle in request header, 1 = handle in quick input panel
        if (AppConfig2.instance.getDropDownMode() != 3) {
            // Both handle pairs are looked up nullable, because a layout may contain only one of
            // them.
            val dropDownHandle = rootView!!.findViewById<ImageView?>(R.id.connection_request_drop_down_handle)
            val dropDownHandleDivider = rootView!!.findViewById<View?>(R.id.connection_request_drop_down_handle_divider)

            val quickInputDropDownHandle =
                rootView!!.findViewById<ImageView?>(R.id.connection_quickinputpanel_drop_down_handle)
            val quickInputDropDownHandleDivider =
                rootView!!.findViewById<View?>(R.id.connection_quickinputpanel_drop_down_handle_divider)

            // Mode 2 activates the header handle and hides the quick-input pair.
            if (AppConfig2.instance.getDropDownMode() == 2) {
                if (dropDownHandle != null) {
                    ViewUtils.setVisible(dropDownHandle, true)
                    ViewUtils.setVisible(dropDownHandleDivider, true)
                    this.dropDownHandle = dropDownHandle
                    dropDownHandle.setOnClickListener(DropDownToggleClickListener())
                    dropDownHandle.setOnTouchListener(DropDownTouchListener(dropDownHandle))
                }

                ViewUtils.setVisible(quickInputDropDownHandle, false)
                ViewUtils.setVisible(quickInputDropDownHandleDivider, false)
            } else if (AppConfig2.instance.getDropDownMode() == 1) {
                ViewUtils.setVisible(dropDownHandle, false)
                ViewUtils.setVisible(dropDownHandleDivider, false)

                if (quickInputDropDownHandle != null) {
                    ViewUtils.setVisible(quickInputDropDownHandle, true)
                    ViewUtils.setVisible(quickInputDropDownHandleDivider, true)
                    this.dropDownHandle = quickInputDropDownHandle
                    quickInputDropDownHandle.setOnClickListener(DropDownToggleClickListener())
                    quickInputDropDownHandle.setOnTouchListener(DropDownTouchListener(quickInputDropDownHandle))
                }

                // move the tabs into the drop-down header
                val tabLayout = rootView!!.findViewById<ViewGroup?>(android.R.id.tabs)
                // The tabs are detached first, because addView throws IllegalStateException for a
                // view that still has a parent. They are anchored below options_description in
                // compact style and below the search button otherwise.
                tabLayout?.run {
                    (parent as ViewGroup?)?.removeView(this)

                    val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.addRule(RelativeLayout.BELOW, if (compactStyle) R.id.options_description else R.id.button_search)

                    this@ConnectionRequestScreen.rootView!!.findViewById<RelativeLayout?>(R.id.drop_down_header)?.run {
                        addView(tabLayout, layoutParams)
                        ViewCompat.setElevation(tabLayout, 0f)
                    }
                }
            }

            // The initial state comes from the shared companion flag and is applied without
            // animation.
            setDropDownExpanded(dropDownInitiallyExpanded, false)

            // As a result header the drop-down is forced open and its handle hidden, so it cannot
            // be collapsed.
            if (usedAsHeaderInResult) {
                setDropDownExpanded(true, false)
                this.dropDownHandle?.run {
                    ViewUtils.setVisible(this, false)
                }
            }
        }

        // The actions start only after the header, tabs and handles are wired.
        actions!!.start()

        // In combined connection/departure mode a "now" press does not start a request from here.
        viewModel!!.nowPressedPending.observe(viewLifecycleOwner) {
            if (!combinedConnectionDeparture) {
                actions!!.startRequest()
            }
        }

        // These observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and re-added on the next onCreateView.
        ConnectionStore.instance.events.observe(viewLifecycleOwner) { event -> actions!!.onConnectionStoreEvent(event) }

        History.getLocationHistory().liveItems
            .observe(viewLifecycleOwner) { actions!!.onLocationHistoryChanged() }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the drag-and-drop listener that onCreateView installed, so the layout stops
        // calling back into this screen.
        dragAndDropLayout?.setDragAndDropEventListener(null)
    }

    override val navigationTarget: NavigationTarget
        get() = ConnectionSearch

    override val screenDescription: ScreenDescription
        get() = ScreenDescription(ScreenType.CONNECTION_REQUEST)

    /** The answer to [permissionsRequest], which a search from the current position asks, goes to [onPermissionResult]. */
    override fun onPermissionsResult(result: Map<String, Boolean>) = onPermissionResult(result.toMutableMap())

    /**
     * If either resolver is null, the permission result is dropped.
     */
    override fun onPermissionResult(granted: MutableMap<String, Boolean>) {
        actions!!.locationResolver?.positionResolver?.onPermissionStateChange(granted)
    }

    /**
     * Adds a one-shot observer. If the lifecycle is already past CREATED, the lifecycle registry
     * delivers onCreate at once when the observer is added. The observer removes itself first, so
     * a pending request is applied only once.
     */
    override fun observePending(pendingRequest: PendingRequest) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                lifecycle.removeObserver(this)

                // A null index or -1 means no selection, so the request state is left unchanged.
                val selectedIndex = pendingRequest.getSelectedIndex()

                actions!!.run {
                    if (selectedIndex != null && selectedIndex != -1) {
                        requestState.selectedIndex = selectedIndex
                        applyRequestState()
                    }
                }

                if (rootView != null) {
                    // The expand state is reapplied with animation only when the view already
                    // exists.
                    AppUtils.runOnUiThread { setDropDownExpanded(dropDownInitiallyExpanded, true) }
                }

                if (pendingRequest.isSearchRequested()) {
                    actions!!.startSearch(pendingRequest.isImmediate())
                }
            }
        })
    }

    /**
     * Toggles the companion flag, so the chosen state carries over to every later instance in the
     * process.
     */
    inner class DropDownToggleClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            dropDownInitiallyExpanded = !dropDownInitiallyExpanded
            setDropDownExpanded(dropDownInitiallyExpanded, true)
        }
    }

    /**
     * A nested class rather than an inner one, so it holds only the handle. onTouch returns the
     * detector's result: a plain tap is not consumed and still reaches the view's own click
     * handling.
     */
    class DropDownTouchListener(handle: ImageView) : View.OnTouchListener {
        private val view: View = handle

        private val gestureDetector = GestureDetectorCompat(handle.context, FlingListener())

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent) = gestureDetector.onTouchEvent(event)

        // a vertical fling on the handle acts like a click
        inner class FlingListener : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Only vertical distance counts. A fling from y=300 to y=240 moves 60 px and
                // clicks, a 30 px move does nothing, and velocity is ignored. The fling is
                // reported as handled either way.
                if (e1.y - e2.y > 50 || e2.y - e1.y > 50) {
                    view.performClick()
                }

                return true
            }
        }
    }

    /**
     * The drop-down header may be missing from the layout. The handle icon is swapped to match the
     * state and tinted with the primary color.
     */
    fun setDropDownExpanded(expanded: Boolean, animated: Boolean) {
        rootView!!.findViewById<View?>(R.id.drop_down_header)?.run {
            if (expanded) {
                ViewUtils.expand(this, animated)
            } else {
                ViewUtils.collapse(this, animated)
            }
        }

        dropDownHandle?.run {
            setImageResource(if (expanded) de.talnolor.android.R.drawable.haf_ic_collapse_inv else de.talnolor.android.R.drawable.haf_ic_expand_inv)
            setColorFilter(ContextCompat.getColor(requireContext(), R.color.haf_primary), PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onResume() {
        super.onResume()

        // Screen tracking is skipped when the screen serves as a result header.
        if (!usedAsHeaderInResult) {
            Webbug.trackScreen(requireActivity(), "tripplanner-main")
        }

        actions!!.tracker.resume()

        // Because onStop cleared selectedTab, the current tab is reported again after each stop
        // and resume.
        historyTabs?.run {
            selectedTag?.let { onTabSelected(it) }
        }
    }

    fun onTabSelected(tab: String) {
        if (tab == selectedTab) {
            return
        }

        selectedTab = tab

        Webbug.trackEvent("tripplanner-tab-displayed", Webbug.Param("type", TrackingUtils.getTrackingParamForTab(tab)))

        // Only the tab whose tracking parameter is "map" triggers the map-tab hook.
        if (TrackingUtils.getTrackingParamForTab(tab) == "map") {
            ScopeUtils.onMapTabShown(requireActivity())
        }
    }

    override fun onStop() {
        super.onStop()
        selectedTab = null
    }

    companion object {
        const val ARG_COMBINED_CONNECTION_DEPARTURE = "ConnectionRequestScreen.ARG_COMBINED_CONNECTION_DEPARTURE"
        const val ARG_SEARCH_TRIGGER = "ConnectionRequestScreen.ARG_SEARCH_TRIGGER"
        const val ARG_HISTORY_TABS_DISABLED = "ConnectionRequestScreen.ARG_HISTORY_TABS_DISABLED"
        const val ARG_USED_AS_HEADER_IN_RESULT = "ConnectionRequestScreen.ARG_USED_AS_HEADER_IN_RESULT"

        /**
         * Read from config once, when the companion is initialized. After that it is shared and
         * changed by the drop-down toggle.
         */
        @JvmField
        var dropDownInitiallyExpanded: Boolean = AppConfig2.instance.getBoolean("CONNECTION_REQUEST_DROP_DOWN_INIT_EXPAND", true)

        /**
         * Puts the search trigger by enum name, which onCreate turns back into the enum with
         * valueOf.
         */
        @JvmStatic
        fun createInstance(
            searchTrigger: MainConfig.SearchTrigger,
            historyTabsDisabled: Boolean,
            usedAsHeaderInResult: Boolean
        ): ConnectionRequestScreen {
            return ConnectionRequestScreen().apply {
                arguments = Bundle().apply {
                    putString(ARG_SEARCH_TRIGGER, searchTrigger.name)
                    putBoolean(ARG_HISTORY_TABS_DISABLED, historyTabsDisabled)
                    putBoolean(ARG_USED_AS_HEADER_IN_RESULT, usedAsHeaderInResult)
                }
            }
        }
    }
}
