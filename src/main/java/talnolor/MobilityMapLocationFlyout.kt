/*
 * Map flyout for a selected location. The constructor inflates a header and footer, builds a
 * permission handler and a presenter that share it, and sets the initial location. bindLocation
 * fills the flyout for the current location. It writes the shared fields expandedContent,
 * detailFragment and viewModel, which the getters and the show and hide hooks read. The first
 * expanded content provider that returns content wins; a station table fragment is built only when
 * none does. onStart may reload server layers and reachability, while onDetach cancels pending
 * updates and the permission request and releases the listener.
 */
package talnolor

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.view.ReachabilityLegendView
import de.talnolor.ui.view.FlyoutFooterButton
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.SimpleCurrentPositionResolver
import de.talnolor.utils.ViewUtils

class MobilityMapLocationFlyout : BaseFlyout, FlyoutContent {
    @JvmField
    val activity: ComponentActivity
    @JvmField
    val viewNavigation: ViewNavigation
    @JvmField
    val presenter: MobilityMapLocationPresenter
    @JvmField
    val permissionHandler: PermissionHandler

    /**
     * Read at construction for live map filtering and reachability, and again in bindLocation and
     * onDetach.
     */
    @JvmField
    val mapConfiguration: MapConfiguration
    /**
     * Tried in list order by bindLocation, so the order decides which provider's content is shown.
     */
    @JvmField
    val expandedContentProviders: List<ExpandedContentProvider>

    @JvmField
    var locationHeaderView: LocationView? = null
    @JvmField
    var reachabilityLegendView: ReachabilityLegendView? = null
    @JvmField
    var reachabilityButton: View? = null
    @JvmField
    var externalLinkText: TextView? = null
    @JvmField
    var listener: FlyoutListener? = null

    @JvmField
    var viewModel: LocationViewModel? = null

    @SuppressLint("ClickableViewAccessibility")
    @JvmField
    val headerView: View
    @JvmField
    val footerView: View
    /**
     * When true, onStart requests reachability again; setReachabilityLoading(false) resets it.
     */
    @JvmField
    var isReachabilityActive = false

    /**
     * Set by bindLocation to the winning provider's content, or null when none delivers; drives
     * the title, content view, station table check and show/hide forwarding.
     */
    @JvmField
    var expandedContent: ExpandedContent? = null
    /**
     * Station table used in place of expanded content; cleared whenever a provider delivers
     * content.
     */
    @JvmField
    var detailFragment: StationTableFragment? = null

    /**
     * Location the current station table was built for, so rebinding an equal location keeps the
     * existing fragment.
     */
    @JvmField
    var lastLocation: Location? = null

    /**
     * bindLocation applies the location's expand or collapse hint only while this is false;
     * onStart resets it.
     */
    @JvmField
    var isExpandChecked = false

    /**
     * True only when the live map station filter is configured, shown as a button, and the view
     * model's filter is currently enabled; decides the live map filter footer button.
     */
    @JvmField
    val isLiveMapFilterActive: Boolean

    @JvmField
    val flyoutType: TalnolorDataTypes.FlyoutType

    /**
     * The permission handler is built before the presenter, which takes it. headerView and
     * footerView are assigned before setLocation is called at the end.
     */
    constructor(
        activity: HostActivity,
        viewNavigation: TalnolorViewNavigation,
        loc: Location,
        activityResultLauncher: PermissionLauncher,
        mapViewModel: MapViewModel,
        mapConfiguration: MapConfiguration,
        mapComponent: MapComponent,
        expandedContentProviders: List<ExpandedContentProvider>
    ) : super(activity, loc, mapViewModel) {

        this.activity = activity
        this.viewNavigation = viewNavigation
        this.mapConfiguration = mapConfiguration

        this.expandedContentProviders = expandedContentProviders
        this.permissionHandler =
            PermissionHandler(activity, activityResultLauncher, mapViewModel)
        this.presenter = MobilityMapLocationPresenter(
            activity,
            viewNavigation,
            mapComponent,
            mapViewModel,
            permissionHandler,
            loc
        )
        val liveMapConfiguration = mapConfiguration.liveMapConfiguration
        val stationFilter = liveMapConfiguration != null && liveMapConfiguration.stationFilter
        val liveMapConfigurationAsButton = mapConfiguration.liveMapConfiguration
        // Example: stationFilter true, stationFilterAsButton true and filter enabled gives true;
        // with stationFilterAsButton false the result is false, even if the filter is enabled.
        isLiveMapFilterActive = stationFilter
                && liveMapConfigurationAsButton != null && liveMapConfigurationAsButton.stationFilterAsButton
                && mapViewModel.liveMapFilter.value?.isFilterEnabled == true

        flyoutType = TalnolorDataTypes.FlyoutType.LOCATION

        val header = View.inflate(
            context, R.layout.haf_flyout_mobilitymap_location_header, null
        )
        locationHeaderView =
            header.findViewById(R.id.view_map_flyout_mobilitymap_header)
        reachabilityLegendView =
            header.findViewById(R.id.view_map_flyout_mobilitymap_reachability_legend)
        progressView = header.findViewById(R.id.progress_location_loading)
        // set presenter-listener for tap events
        header.setOnTouchListener(
            FlyoutTouchListener(
                this
            )
        )

        // calc max-duration for reachability options
        mapConfiguration.reachability?.let {
            reachabilityLegendView?.setMaxDuration(it.maxDuration)
        }
        headerView = header

        val footer = View.inflate(
            context, R.layout.haf_flyout_mobilitymap_location_footer, null
        )
        //get buttons from footer content
        reachabilityButton =
            footer.findViewById(R.id.button_map_flyout_mobilitymap_reachability)
        externalLinkText =
            footer.findViewById(R.id.button_map_flyout_mobilitymap_external_link)

        // assign presenter-listener to footer
        presenter.multiListener = MultiListener(10, this)
        presenter.flyoutPresenterListener = FlyoutPresenterListener(this)

        // Station filter is configured but not active as a button filter, so stations are made
        // visible on the map.
        if (stationFilter && !isLiveMapFilterActive) {
            mapViewModel.stationsVisible.runOnUi(true)
        }
        footerView = footer
        setLocation(loc)
    }

    /**
     * Falls back to the location's type name when there is no expanded content or its title is
     * null.
     */
    override fun getTitle(): String {
        return expandedContent?.title() ?: location.typeAsNameString
    }

    /**
     * Returns null while a station table fragment is set, so only one of the two is offered as
     * content.
     */
    override fun createContentView(container: ViewGroup): View? {
        return if (detailFragment != null) {
            null
        } else {
            expandedContent?.view
        }
    }

    override fun getDetailFragment(): Fragment? {
        return detailFragment
    }

    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType {
        return flyoutType
    }

    override fun getHeaderView(): View {
        return headerView
    }

    /**
     * True only when the expanded content is an ExpandableContent.
     */
    override fun hasStationTableContent(): Boolean {
        return expandedContent is ExpandableContent
    }

    override fun getFooterView(): View {
        return footerView
    }

    override fun hasContent(): Boolean {
        return expandedContent != null || detailFragment != null
    }

    override fun isOverlayHidden(): Boolean {
        return false
    }

    /**
     * Both visibility hooks forward to the expanded content after the base class has handled them;
     * with no content they do nothing extra.
     */
    override fun onHide() {
        super.onHide()
        expandedContent?.hide()
    }

    override fun onShow() {
        super.onShow()
        expandedContent?.show()
    }

    /**
     * Hands the permission results to the pending request's position resolver; does nothing when
     * there is no request or resolver.
     */
    override fun onPermissionResult(result: Map<String, Boolean>) {
        permissionHandler.request?.positionResolver?.onPermissionStateChange(result)
    }

    /**
     * Rebuilds all flyout state for the current location in a fixed order: expand hint, header
     * view model, expanded content or station table, footer buttons, last position, external
     * tariff link, optional server layers, then refresh.
     */
    override fun bindLocation() {
        presenter.currentLocation = location
        // A null hint means no preference, so the flyout is then neither expanded nor collapsed
        // here.
        val shouldExpand = location.shouldExpand()
        if (!isExpandChecked && shouldExpand != null) {
            if (shouldExpand) {
                mapViewModel.expandFlyout.runOnUiDefault()
            } else {
                mapViewModel.collapseFlyout.runOnUiDefault()
            }
        }
        // A fresh view model for each binding, handed straight to the header view.
        viewModel = LocationViewModel(context, location).apply {
            locationHeaderView?.setViewModel(this)
        }

        // the first provider that delivers content wins
        var contentFound = false
        for (factory in expandedContentProviders) {
            // Overwritten on each attempt, so after a full loop without content expandedContent is
            // null.
            expandedContent = factory.createContent(location)
            expandedContent?.let {
                // Content found: any earlier station table is dropped, and a null detail text
                // becomes an empty string.
                detailFragment = null
                this.viewModel?.detailText?.value = factory.getDetailText(location) ?: ""
                locationHeaderView?.let { header -> AppUtils.runOnUiThread(ViewRunnable(0, header)) }
                it.callback = ExpandedContentCallback(this)
            }
            if (expandedContent != null) {
                contentFound = true
                break
            }
        }

        // station table only when no provider delivered content
        if (!contentFound
            && mapConfiguration.mobilityMapConfiguration?.hideFlyoutStationtable != true
            && location.type == 1                      // only stations
            && (detailFragment == null || lastLocation != location)             // first call || new clicked location
        ) {
            // Reached only when no content was found, configuration does not hide the station
            // table, the location is a station (type 1), and there is no fragment yet or the
            // location changed. Time is null in now mode, otherwise Date2(0).
            val time = if (isRequestNowSetsNowMode) null else Date2(0)
            // Remembered so that a later bind of an equal location skips building a new table.
            lastLocation = location
            val fragment = StationTableFragment()
            fragment.arguments = StationTableFragment.createArguments(
                true,
                location, time,
                isStationFlyoutCountdownDepartures,
                isStationFlyoutGroupedDepartures,
                false
            )
            this.detailFragment = fragment
        }

        // Stationboard button: not prevented by configuration, the location is a station or
        // station tables are allowed for all types, and the location is selectable on the map.
        val isStartButtonVisible =
            (!MainConfig.instance.getBoolean("PREVENT_STATIONTABLE_CALL", false)
                    && (location.type == 1 || MainConfig.instance.isStationTableForAllTypes())
                    ) && location.isMapSelectable
        val showReachabilityButton =
            location.isMapSelectable && mapConfiguration.reachability != null
        ViewUtils.setVisible(reachabilityButton, showReachabilityButton)

        val showDestButton = !MainConfig.instance.isConnectionRequestDisabled() && location.isMapSelectable
        val showOriginButton = !MainConfig.instance.isConnectionRequestDisabled() && location.isMapSelectable
        // Via button needs connection requests enabled, the SHOW_VIA_BUTTON_FLYOUT flag and a
        // station location.
        val showViaButton = !MainConfig.instance.isConnectionRequestDisabled()
                && MainConfig.instance.getBoolean("SHOW_VIA_BUTTON_FLYOUT", false)
                && location.type == 1
        // The tariff button shows only when the tariff handler returns an item; that item's action
        // label becomes the button text.
        val tariffItem = (ComponentProvider.instance as TalnolorComponentProvider)
            .getTariffHandler(activity, viewNavigation).getTariffItem(location)
        val showTariffButton = tariffItem != null

        // all buttons are evaluated, no short-circuit
        var changed = false
        // changed ends true if at least one button is visible; a button id missing from the footer
        // layout counts as not visible.
        changed = changed or setFooterButton(
            R.id.button_map_flyout_mobilitymap_stboard, null,
            isStartButtonVisible, false
        )
        changed = changed or setFooterButton(
            R.id.button_map_flyout_mobilitymap_reachability,
            null,
            showReachabilityButton,
            false
        )
        changed =
            changed or setFooterButton(
                R.id.button_map_flyout_mobilitymap_as_destination,
                null,
                showDestButton,
                false
            )
        changed = changed or setFooterButton(
            R.id.button_map_flyout_mobilitymap_as_start,
            null,
            showOriginButton,
            false
        )
        changed = changed or setFooterButton(
            R.id.button_map_flyout_mobilitymap_as_via,
            null,
            showViaButton,
            false
        )
        changed = changed or setFooterButton(
            R.id.button_map_flyout_mobilitymap_livemap_filter,
            null,
            isLiveMapFilterActive,
            false
        )
        changed =
            changed or setFooterButton(
                R.id.button_map_flyout_mobilitymap_tariffs,
                tariffItem?.action?.label,
                showTariffButton,
                true
            )

        // With no visible button the whole footer is hidden, so an empty footer bar is never
        // shown.
        if (!changed) {
            footerView.visibility = View.GONE
        } else {
            footerView.visibility = View.VISIBLE
        }

        val currentPosProvider =
            SimpleCurrentPositionResolver(context)
        // The last known position goes to a LocationCallback bound to this flyout and the current
        // location.
        currentPosProvider.getLastPosition(LocationCallback(1, this, location))

        val tariffHandler = (ComponentProvider.instance as TalnolorComponentProvider)
            .getTariffHandler(activity, viewNavigation)
        // The external link shows only when the location has a tariff key; the item's label and
        // click handling go to the text view.
        val extTariff = location.tariff?.key?.let {
            tariffHandler.TariffItem(TariffActionRouter.getConsiderExternalLink(it, null))
        }
        ViewUtils.setVisible(externalLinkText, extTariff != null)
        ViewUtils.setText(externalLinkText, extTariff?.action?.label)
        ViewUtils.setOnClickListener(externalLinkText, extTariff)

        val provider = location.provider
        // Server layers for the location's provider load on a background thread only when
        // MAP_USE_SERVER_LAYERS is set.
        if (MainConfig.instance.getBoolean("MAP_USE_SERVER_LAYERS", false)) {
            ConcurrencyUtils.runOnBackgroundThread(
                LayerLoadTask(10, this, provider)
            )
        }

        refresh()
    }

    /**
     * Resets the expand check, so the next bind applies the location's expand hint again, and
     * repeats the server layer load also done in bindLocation.
     */
    override fun onStart(owner: FlyoutLifecycleOwner) {
        super.onStart(owner)
        isExpandChecked = false
        val provider = location.provider
        if (MainConfig.instance.getBoolean("MAP_USE_SERVER_LAYERS", false)) {
            ConcurrencyUtils.runOnBackgroundThread(
                LayerLoadTask(10, this, provider)
            )
        }
        //if loc was reachability flyout get the reachability again
        if (isReachabilityActive) {
            presenter.updater!!.requestReachability(location, ReachabilityUpdateListener(this))
        }
    }

    /**
     * Station visibility is restored when the station filter is configured and is either not shown
     * as a button or currently active. Pending work is then torn down.
     */
    override fun onDetach(isUserAction: Boolean, detachLastFlyout: Boolean) {
        super.onDetach(isUserAction, detachLastFlyout)
        val liveMapConfiguration = mapConfiguration.liveMapConfiguration
        if (liveMapConfiguration != null && liveMapConfiguration.stationFilter &&
            (!liveMapConfiguration.stationFilterAsButton ||
                    mapViewModel.stationFilterActive.value == true)
        ) {
            mapViewModel.stationsVisible.runOnUi(true)
        }
        presenter.updater?.cancel()
        // The pending permission request is marked cancelled, its loader job is cancelled and its
        // latch counted down, then the request is dropped.
        permissionHandler.request?.let {
            it.isCancelled = true
            it.loader?.job?.cancel()
            it.latch.countDown()
        }
        permissionHandler.request = null
        // Released against the map view model and cleared, so a second detach skips it.
        listener?.let {
            it.release(mapViewModel)
            listener = null
        }
    }

    /**
     * With loading false, reachability is switched off: the flag is cleared, the legend hidden,
     * the layer removed and the footer button deselected.
     */
    fun setReachabilityLoading(loading: Boolean) {
        val reachabilityFB: View? =
            footerView.findViewById(R.id.button_map_flyout_mobilitymap_reachability)
        if (loading) {
            reachabilityLegendView?.setLoading(false)
        } else {
            isReachabilityActive = false
            ViewUtils.setVisible(reachabilityLegendView, false)
            hideReachabilityLayer()
            reachabilityFB?.isSelected = false
        }
    }

    /**
     * Shows or hides one footer button and reports whether it ends up visible. A visible button
     * gets the presenter as its click listener and, when setText is true, the given text. For
     * example, the tariff button with label "Fares" and isVisible true gets that text and returns
     * true.
     */
    fun setFooterButton(
        id: Int,
        text: String?,
        isVisible: Boolean,
        setText: Boolean
    ): Boolean {
        // An id absent from the footer layout returns false and changes nothing.
        val toggleButton = footerView.findViewById<FlyoutFooterButton?>(id) ?: return false
        if (isVisible) {
            if (setText) {
                toggleButton.setText(text)
            }
            toggleButton.setOnClickListener(presenter)
            toggleButton.visibility = View.VISIBLE
        } else toggleButton.visibility = View.GONE
        return toggleButton.visibility == View.VISIBLE
    }

    /**
     * Configuration flags read when the companion is first initialised, not on each bind.
     */
    companion object {
        val isRequestNowSetsNowMode =
            MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)
        val isStationFlyoutCountdownDepartures =
            MainConfig.instance.getBoolean("STATION_FLYOUT_COUNTDOWN_DEPARTURES", false)
        val isStationFlyoutGroupedDepartures =
            MainConfig.instance.getBoolean("STATION_FLYOUT_GROUPED_DEPARTURES", true)
    }
}
