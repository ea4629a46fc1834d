package de.talnolor.map.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.core.os.bundleOf
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.viewmodel.GroupListMapper
import de.talnolor.maps.view.MobilityMapShortcutView
import talnolor.MapUtils
import de.talnolor.maps.MapShape
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.marker.MapMarker
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import talnolor.AnimateLiveJourneysTask
import talnolor.LiveJourneysFetchCoroutine
import talnolor.BaseFragment
import android.widget.ImageView
import haf.ChangeObserver
import haf.MapViewSettings
import talnolor.DateTime
import kotlin.math.pow
import talnolor.MapComponentFactory
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.Toast
import de.talnolor.data.MatchingJourney
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.view.LiveMapContent
import talnolor.LiveMapSettings
import talnolor.FlyoutLifecycleOwner
import talnolor.FlyoutState
import talnolor.FollowTrainHandler
import talnolor.MapFlyout
import talnolor.MapSettingData
import talnolor.ProviderResources
import talnolor.TrainFlyout
import talnolor.JourneyDetailsScreen
import talnolor.Navigation
import talnolor.RouteLoader
import talnolor.JourneyLoadListener
import talnolor.ErrorData
import de.talnolor.data.Journey
import de.talnolor.data.Location
import androidx.activity.result.contract.ActivityResultContracts
import talnolor.BaseFlyout
import talnolor.HostActivity
import talnolor.MobilityMapLocationFlyout
import talnolor.PermissionLauncher
import talnolor.ApplyFunction
import talnolor.TalnolorUtils
import talnolor.MapGeometryFlyout
import talnolor.HciGeoFeatures
import talnolor.RequestContexts
import de.talnolor.maps.MapGeometryShape
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.ExtendedGestureDetector

/**
 * A map: the map component that MAP_STYLE picks, showing what its [MapViewModel] holds (markers,
 * camera). The configuration name comes from the arguments.
 */
open class MapScreen : BaseFragment(), talnolor.MapTaskHolder {
    final override lateinit var viewModel: MapViewModel
        private set
    /** The live map's running fetch round. */
    final override val state = talnolor.MapTaskHolder.State()
    /** Opens the location search; the chosen location is marked and centred on the map. */
    val locationSearchLauncher = MapLocationSearch()
    private lateinit var map: MapComponent
    /** The device position's accuracy circle while a position marker style is set. */
    private var accuracyCircle: de.talnolor.maps.MapCircle? = null
    private val markers = mutableListOf<MapMarker>()
    private var layersShown = emptyList<TileUrlProvider>()
    private var routeShown: Pair<List<MapShape>, List<MapMarker>>? = null

    fun getMap(): MapComponent = map

    /** The [viewModel] under the name the dispatchers call. */
    fun getMapViewModel(): MapViewModel = viewModel

    /** The map's layers as its view model offers them. */
    fun layerController() = LayerController()

    inner class LayerController {
        /** Shows the view model's layers on the map again. */
        fun updateLayerButtons(animate: Boolean) {
            viewModel.mapLayers.value = viewModel.mapLayers.value
        }
    }

    /** The name of a train position mode, as the mode dialog lists it. */
    fun modeLabel(mode: TalnolorDataTypes.ZugPosMode): CharSequence = getString(when (mode) {
        TalnolorDataTypes.ZugPosMode.CALC -> de.talnolor.android.map.R.string.haf_livemap_trainposmode_calc
        TalnolorDataTypes.ZugPosMode.CALC_REPORT -> de.talnolor.android.map.R.string.haf_livemap_trainposmode_calc_report
        TalnolorDataTypes.ZugPosMode.REPORT_ONLY -> de.talnolor.android.map.R.string.haf_livemap_trainposmode_report_only
    })

    /** The screen this map is shown in (journey details ...), null while it is not shown there. */
    var scope: Fragment? = null
        private set

    /** Whether the TRM (ad and tracking) service may show content on this map; screens that embed the map turn it off. */
    var trmEnabled = true
        private set

    fun bindToScope(owner: Fragment) {
        scope = owner
    }

    fun unbind() {
        scope = null
    }

    fun disableTrm() {
        trmEnabled = false
    }

    /** The view laid over the map; it shows while [overlayRequested] (the screen asks for it) or [overlayForced]. */
    var overlayView: View? = null
    var overlayRequested = false
    var overlayForced = false

    /** The live map's vehicles while the live map is on. */
    var liveJourneys: AnimateLiveJourneysTask? = null
        private set
    private var liveMapJob: Job? = null
    private var camera: Pair<GeoPoint, Float>? = null

    /** The content over the map (the vehicle's recenter button) and the flyout shown at its bottom. */
    lateinit var mapContent: LiveMapContent
        private set
    private lateinit var mapContainer: FrameLayout
    /** The sheet at the map's bottom that holds the flyout; dragged down it lowers to the flyout's header. */
    lateinit var flyoutContainer: SheetLayout
        private set
    /** The sheet's gesture detector (MapGestureListener), handed to the sheet by haf.ChangedObserver kind 7. */
    val sheetGestureDetector = MutableLiveData<ExtendedGestureDetector?>()
    private var shownFlyout: Pair<MapFlyout, FlyoutLifecycleOwner>? = null

    /** Keeps the camera on a vehicle the user follows from its flyout. */
    lateinit var followTrainHandler: FollowTrainHandler
        private set

    /** The flyout shown over the map, null when none is. */
    val flyout: MapFlyout? get() = shownFlyout?.first

    /**
     * The live map's button, shown when the live map configuration asks for it; its picture shows
     * whether the live map is on (haf.ChangeObserver kind 10 follows [MapViewModel.liveMapSettings]).
     */
    lateinit var liveMapButton: ImageView
        private set
    /** The map's location search button (ClickActionListener kind 11), shown while [MapViewModel.locationSearchEnabled]. */
    lateinit var searchButton: ImageView
        private set
    /** The mobility map's shortcut buttons, one per quick selection group marked as shortcut (haf.ChangedObserver kind 8). */
    lateinit var shortcutView: MobilityMapShortcutView
        private set
    /** The map's loading indicator, waving while [MapViewModel.isLoading] (LoadingIndicatorToggle). */
    lateinit var loadingIndicator: de.talnolor.maps.view.LoadingIndicatorView
        private set
    /** The guidance panel (its swipe cards over the map) while the map navigates along a connection; null otherwise. */
    var navigationPanel: talnolor.NavigationPanel? = null

    /** How the screen starts (camera, following the position) when a [Builder] opened it. */
    private var startSettings: MapViewSettings? = null

    /** The view that takes accessibility focus when the map is announced: the map itself. */
    val accessibilityFocusView: View get() = mapContainer

    /** Back closes the open flyout; true when there was one (the press is used up). */
    fun handleBack(): Boolean {
        if (shownFlyout == null) return false
        viewModel.flyoutState.value = null
        return true
    }

    /** Asks for the location permissions a location flyout needs; the answer goes to the flyout shown. */
    private lateinit var permissionLauncher: PermissionLauncher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { (flyout as? BaseFlyout)?.onPermissionResult(it) }
        viewModel = MapViewModel.forScreen(requireActivity(), this, null)
        val factory = MapComponentFactory.instance ?: MapComponentFactory().also { MapComponentFactory.instance = it }
        map = MapComponentFactory.createMapComponent(viewModel.mapConfigLiveData.value, factory.mapStyle.componentClass)
        followTrainHandler = FollowTrainHandler(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            mapContainer = FrameLayout(context).apply { id = View.generateViewId() }.also(::addView)
            mapContent = LiveMapContent(context).also(::addView)
            liveMapButton = ImageView(context).apply {
                contentDescription = context.getString(de.talnolor.spf.R.string.haf_descr_livemap_button)
                // no live map settings yet: the live map is off (startLiveMap), so the button shows it off
                setImageResource(de.talnolor.android.map.R.drawable.haf_mapplanner_livemap_inactive)
            }
            addView(liveMapButton, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            searchButton = ImageView(context).apply {
                contentDescription = context.getString(de.talnolor.spf.R.string.haf_search)
                setImageResource(android.R.drawable.ic_menu_search)
                setOnClickListener(talnolor.ClickActionListener(11, this@MapScreen))
            }
            addView(searchButton, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
            shortcutView = MobilityMapShortcutView(context).also { it.mapViewModel = viewModel }
            addView(shortcutView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
            loadingIndicator = inflater.inflate(de.talnolor.android.map.R.layout.haf_view_map_loading_indicator, this, false) as de.talnolor.maps.view.LoadingIndicatorView
            addView(loadingIndicator)
            flyoutContainer = SheetLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(android.graphics.Color.WHITE) }
            addView(flyoutContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            navigationPanel?.let { addView(it.createView(this@MapScreen), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP)) }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        childFragmentManager.beginTransaction().replace(mapContainer.id, map.getMapFragment()).commitNow()
        mapContent.setupContent(viewLifecycleOwner, childFragmentManager, viewModel, MapSettingData(viewModel.mapConfigLiveData.value, viewModel.liveMapSettings.value))
        // a tap on a live map vehicle opens its flyout, a tap on a location shown its location flyout
        map.setOnMarkerClickListener { marker ->
            val journey = liveJourneys?.journeys?.get(marker)
            if (journey != null) showTrainFlyout(journey, marker.params.location.geoPoint)
            else if (marker in markers) showLocationFlyout(marker.params.location)
        }
        // a tap on a geo feature's geometry opens its flyout (its full geometry loads by its id)
        map.setOnShapeClickListener { shape ->
            if (shape is MapGeometryShape) viewModel.flyoutState.value = FlyoutState(MapGeometryFlyout(requireActivity(), shape.geometry))
        }
        viewModel.journeysLiveData.observe(viewLifecycleOwner, ::showGeoFeatures)
        viewModel.flyoutState.observe(viewLifecycleOwner) { showFlyout(it?.flyout as? MapFlyout) }
        sheetGestureDetector.observe(viewLifecycleOwner, haf.ChangedObserver(7, flyoutContainer))
        sheetGestureDetector.value = ExtendedGestureDetector(requireContext(), talnolor.MapGestureListener(flyoutContainer, viewModel))
        // a lowered sheet shows only its flyout's header; restored, all of it
        viewModel.sheetVisible.observe(viewLifecycleOwner) { visible ->
            flyoutContainer.translationY = if (visible) 0f else (flyoutContainer.height - (flyout?.headerView?.height ?: 0)).toFloat()
        }
        // route details: the journey is loaded with all its stops (JourneyDetails), then its details screen opens
        viewModel.showJourneyDetails.observe(viewLifecycleOwner) { journey ->
            RouteLoader(requireContext()).load(flyout ?: return@observe, journey ?: return@observe, object : JourneyLoadListener {
                override fun onJourneyLoaded(journey: Journey) = Navigation.of(this@MapScreen).showScreen(JourneyDetailsScreen.newInstance(journey, null), 7)
                override fun onLoadingError(code: ErrorData) {}
            })
        }
        viewModel.message.observe(viewLifecycleOwner) { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
        viewModel.locations.observe(viewLifecycleOwner) { locations ->
            markers.forEach(map::removeMarker)
            markers.clear()
            locations.mapTo(markers, map::addMarker)
        }
        viewModel.mapContentDescription.observe(viewLifecycleOwner) { view.contentDescription = it }
        viewModel.locationSearchEnabled.observe(viewLifecycleOwner) { searchButton.visibility = if (it == true) View.VISIBLE else View.GONE }
        viewModel.mapLayers.observe(viewLifecycleOwner) { layers ->
            layers.filter { it !in layersShown }.forEach(map::addLayer)
            layersShown.filter { it !in layers }.forEach { ApplyFunction(1, this).apply(it) }
            layersShown = layers
        }
        viewModel.routeData.observe(viewLifecycleOwner) { data ->
            routeShown?.let { (shapes, routeMarkers) -> shapes.forEach(map::removeShape); routeMarkers.forEach(map::removeMarker) }
            routeShown = data?.let { Pair(it.mapShapes.onEach(map::addShape), it.locations.map(map::addMarker)) }
        }
        viewModel.isLoading.observe(viewLifecycleOwner, talnolor.LambdaObserver(3, talnolor.LoadingIndicatorToggle(loadingIndicator)))
        // a position marker style (the quick walk's follow, DispatchingClickListener kind 6) draws the device
        // position's accuracy circle: the accuracy in metres is its radius, the style's accuracy tint its colour
        viewModel.positionMarker.observe(viewLifecycleOwner) { style ->
            accuracyCircle?.let(map::removeShape)
            accuracyCircle = null
            if (style != null) de.talnolor.positioning.LocationServiceFactory.getLocationService(requireContext()).getLastLocation { position ->
                if (viewModel.positionMarker.value !== style) return@getLastLocation
                accuracyCircle?.let(map::removeShape)
                accuracyCircle = position?.let { de.talnolor.maps.MapCircle(it.point, it.accuracy, requireContext().getColor(style.accuracyTint)) }?.also(map::addShape)
            }
        }
        viewModel.zoomTarget.observe(viewLifecycleOwner) { target ->
            // the camera goes to the middle of the points; without a zoom value it keeps its zoom
            if (target != null && target.bounds.isNotEmpty()) {
                val center = GeoPoint(target.bounds.map { it.latitudeE6 }.average().toInt(), target.bounds.map { it.longitudeE6 }.average().toInt())
                val zoom = target.zoom ?: viewModel.zoomLevel.value ?: DEFAULT_ZOOM
                // the zoom the camera has now, which a target without one keeps
                viewModel.zoomLevel.value = zoom
                map.moveCamera(center, zoom)
                camera = Pair(center, zoom)
                viewModel.cameraEvent.value = de.talnolor.utils.livedata.Event(de.talnolor.maps.events.CameraEvent(false))
                showLiveMapArea()
            }
        }
        viewModel.quickSelection.observe(viewLifecycleOwner, haf.ChangedObserver(8, shortcutView))
        // the quick selection's groups switch their items' layers (map_config.json's service areas) on and off
        androidx.lifecycle.Transformations.map(viewModel.quickSelection, GroupListMapper()).observe(viewLifecycleOwner) { groups ->
            groups?.forEach { group ->
                group.quickSelectionItem.forEach { item ->
                    val layer = MapUtils.getServiceAreaProvider(requireContext(), viewModel.mapConfigKey, item.layerRef?.id ?: return@forEach, null)
                    if (group.enabled && item.isEnabled) layer.attach(viewModel) else layer.detach(viewModel)
                }
            }
        }
        viewModel.liveMapSettings.observe(viewLifecycleOwner) { startLiveMap() }
        // the live map button: shown and usable as the view model's updaters say, a tap turns the live map on or off
        viewModel.livemapButtonVisible.observe(viewLifecycleOwner) { liveMapButton.visibility = if (it == true) View.VISIBLE else View.GONE }
        viewModel.livemapButtonEnabled.observe(viewLifecycleOwner) { liveMapButton.isEnabled = it == true }
        liveMapButton.setOnClickListener {
            val name = viewModel.mapConfigLiveData.value?.name ?: ""
            viewModel.liveMapSettings.value = viewModel.liveMapSettings.value
                ?.run { LiveMapSettings(name, !enabled, mode, networkLayer, products, lineNumberMode) } ?: LiveMapSettings(name, true)
        }
        val liveMapButtonObserver = ChangeObserver(10, this)
        viewModel.liveMapSettings.observe(viewLifecycleOwner) { if (it != null) liveMapButtonObserver.onChanged(it) }
        startSettings?.let { settings ->
            settings.initialZoom?.let(viewModel::zoomTo)
            viewModel.setFollowingPosition(settings.trackLocation)
        }
        viewModel.liveMapTime.observe(viewLifecycleOwner) { startLiveMap() }
        viewModel.zugPosModeConfig.observe(viewLifecycleOwner) { startLiveMap() }
    }

    override fun onDestroyView() {
        showFlyout(null)
        // the layers went with the view; the view made again (back from the map's search) gets them anew
        layersShown = emptyList()
        super.onDestroyView()
    }

    /** Opens the flyout of [journey]'s vehicle, shown at [position]. */
    private fun showTrainFlyout(journey: MatchingJourney, position: GeoPoint?) {
        val context = requireContext()
        val flyout = TrainFlyout(context, viewModel, map, viewModel.mapConfigLiveData.value?.liveMapConfiguration,
            NearbyJourneyParams(journey, position ?: return), ProviderResources(context, viewModel.liveMapSettings.value?.products.orEmpty()),
            followTrainHandler, mapContent)
        viewModel.flyoutState.value = FlyoutState(flyout)
    }

    /**
     * Opens the flyout of [location] on a mobility map (its configuration's mobility map enabled),
     * shown in the app's activity: the location, its actions and its station board.
     */
    private fun showLocationFlyout(location: Location) {
        val config = viewModel.mapConfigLiveData.value ?: return
        val activity = activity as? HostActivity ?: return
        if (config.mobilityMapConfiguration?.enabled != true) return
        viewModel.flyoutState.value = FlyoutState(MobilityMapLocationFlyout(activity, TalnolorUtils.getNavigationHost(this), location,
            permissionLauncher, viewModel, config, map, emptyList()))
    }

    /** Shows [flyout] at the bottom of the map in place of the one shown (which closes); null closes it. */
    private fun showFlyout(flyout: MapFlyout?) {
        shownFlyout?.let { (shown, owner) ->
            // its detail fragment (a station's board) goes with it
            shown.fragment?.takeIf { it.isAdded }?.let { childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
            shown.setChangeListener(null)
            shown.onHide()
            shown.deactivate(false, true)
            owner.close()
        }
        shownFlyout = null
        flyoutContainer.removeAllViews()
        flyout ?: return
        viewModel.setSheetVisible(true)
        layoutFlyout(flyout)
        flyout.setChangeListener { layoutFlyout(flyout) }
        val owner = FlyoutLifecycleOwner().also { it.show() }
        shownFlyout = Pair(flyout, owner)
        flyout.observeLifecycle(owner)
        flyout.onShow()
    }

    /** Puts [flyout]'s header, content and button bar into the flyout's place (again, when they changed). */
    fun layoutFlyout(flyout: MapFlyout) {
        flyoutContainer.removeAllViews()
        listOfNotNull(flyout.headerView, flyout.getContentView(flyoutContainer), flyout.fragment?.let(::detailContainer), flyout.buttonBarView)
            .onEach { (it.parent as? ViewGroup)?.removeView(it) }.forEach(flyoutContainer::addView)
    }

    /** The sheet holding the flyout: the touches its views leave go to the [gestureDetector] that drags it. */
    class SheetLayout(context: android.content.Context) : LinearLayout(context), haf.GestureDetectorOwner {
        override var gestureDetector: ExtendedGestureDetector? = null

        override fun onTouchEvent(event: android.view.MotionEvent): Boolean {
            // the sheet takes the gesture from its down on, so the detector sees the drag to its end
            val detector = gestureDetector ?: return super.onTouchEvent(event)
            detector.onTouchEvent(event)
            return true
        }
    }

    /** The flyouts' detail fragments (a station's board) show in this container, under the flyout's content. */
    private var detailContainer: FrameLayout? = null

    /** The container showing [fragment]; the fragment is added once and stays while its flyout is shown. */
    private fun detailContainer(fragment: Fragment): View {
        val container = detailContainer ?: FrameLayout(requireContext()).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (DETAIL_HEIGHT_DP * resources.displayMetrics.density).toInt())
        }.also { detailContainer = it }
        if (!fragment.isAdded) childFragmentManager.beginTransaction().replace(container.id, fragment).commitAllowingStateLoss()
        return container
    }

    private var geoFeaturesShown = emptyList<MapGeometryShape>()
    private var geoFeatureJob: Job? = null

    /**
     * Shows a mobility map's geo features in [area] (the camera's, GeoFeatureGeoPos) in place of those shown;
     * when they can't be loaded, those shown stay.
     */
    private fun showGeoFeatures(area: de.talnolor.data.GeoRect?) {
        if (area == null || viewModel.mapConfigLiveData.value?.mobilityMapConfiguration?.enabled != true) return
        val requests = RequestContexts.fromContext(requireContext()).requests
        geoFeatureJob?.cancel()
        viewModel.isLoading.value = true
        geoFeatureJob = viewLifecycleOwner.lifecycleScope.launch {
            val geometries = withContext(Dispatchers.IO) {
                try {
                    HciGeoFeatures.getGeoFeatureGroups(requests.execute(requests.createGeoFeatureGeoPosRequest(area.lowerLeft, area.upperRight)))
                } catch (e: java.io.IOException) {
                    null
                }
            }.also { viewModel.isLoading.value = false } ?: return@launch
            geoFeaturesShown.forEach(map::removeShape)
            geoFeaturesShown = geometries.map { MapGeometryShape(it).also(map::addShape) }
        }
    }

    /** The live map's area: about four tiles each way around the camera. */
    private fun showLiveMapArea() {
        val (center, zoom) = camera ?: return
        val span = (360.0 / 2.0.pow(zoom.toDouble()) * 4 * 1e6).toInt()
        viewModel.mapRectLiveData.value = zoom
        viewModel.journeysLiveData.value = de.talnolor.data.GeoRect(GeoPoint(center.latitudeE6 - span, center.longitudeE6 - span),
            GeoPoint(center.latitudeE6 + span, center.longitudeE6 + span))
    }

    /**
     * Shows the vehicles of the live map's area ([MapViewModel.journeysLiveData]) when the configuration has a
     * live map and its settings turn it on, at the live map time, renewed every [LIVE_MAP_INTERVAL] ms. Once
     * the area has changed and settled, LiveJourneysFetchCoroutine cancels the running round, so the next one
     * fetches for the new area at once.
     */
    private fun startLiveMap() {
        liveMapJob?.cancel()
        liveJourneys?.liveMapMarkerHashMap?.values?.forEach(map::removeMarker)
        liveJourneys = null
        val config = viewModel.mapConfigLiveData.value
        if (viewModel.liveMapSettings.value?.enabled != true || config?.liveMapConfiguration == null) return
        val task = AnimateLiveJourneysTask(requireActivity(), config, tag, map).also { liveJourneys = it }
        liveMapJob = viewLifecycleOwner.lifecycleScope.launch {
            launch { LiveJourneysFetchCoroutine(this@MapScreen).fetch() }
            while (true) {
                val area = viewModel.journeysLiveData.value
                state.token = task
                state.job = launch {
                    if (area != null) {
                        task.update(viewModel.liveMapTime.value ?: DateTime(), area.lowerLeft, area.upperRight, viewModel.zugPosModeConfig.value?.selected)
                        followTrainHandler.onPositions(task.liveMapMarkerHashMap.mapValues { it.value.params.location.geoPoint })
                    }
                    delay(LIVE_MAP_INTERVAL)
                }
                state.job?.join()
                state.token = null
            }
        }
    }

    /**
     * The map's location search, through the location picker (TalnolorLocationPicker) under the map's key.
     * Its result goes to the activity's listener: the map's view goes while the search shows, and the map
     * marks the location once it is back.
     */
    inner class MapLocationSearch {
        /** Shows the search as [config] says, with [title] if given; [requestCode] comes back with the result. */
        fun launch(config: talnolor.LocationSearchConfiguration, title: String?, requestCode: Int) {
            val picker = talnolor.TalnolorLocationPicker(TalnolorUtils.getNavigationHost(this@MapScreen), requireActivity(), RESULT_KEY)
            picker.setClickListener { location, _ -> viewModel.showLocation(location, true) }
            picker.onItemSelected(config, title, requestCode)
        }
    }

    /**
     * Opens a map screen (haf.ChangeObserver kinds 2 and 22): of the map configuration [mode]
     * ([DEFAULT_MODE] when none is set), its camera and position following as [settings] say.
     */
    class Builder(private val settings: MapViewSettings? = null) {
        var mode: String? = null

        fun show(navigation: Navigation) {
            val screen = create(mode ?: DEFAULT_MODE)
            screen.startSettings = settings
            navigation.showScreen(screen, 7)
        }
    }

    companion object {
        /** The map configuration a [Builder] opens when it names none: the mobility map. */
        const val DEFAULT_MODE = "mobilitymap"
        const val ARG_MAP_CONFIG = "de.talnolor.map.screen.MapScreen.config"
        private const val DEFAULT_ZOOM = 14f
        /** The height of a flyout's detail fragment over the map. */
        private const val DETAIL_HEIGHT_DP = 240
        private const val LIVE_MAP_INTERVAL = 10_000L
        private const val RESULT_KEY = "mapLocationSearch"

        /** A map screen for the map configuration [mapConfigKey]. */
        @JvmStatic
        fun create(mapConfigKey: String): MapScreen = MapScreen().apply { arguments = bundleOf(ARG_MAP_CONFIG to mapConfigKey) }

        @JvmStatic
        fun newInstance(mapConfigKey: String): MapScreen = create(mapConfigKey)

        /**
         * A map screen for [mapConfigKey]; [showRoute] and [showShortDrawer] are options of the
         * flyout drawer, which this map does not have yet.
         */
        @JvmStatic
        fun create(mapConfigKey: String, showRoute: Boolean, showShortDrawer: Boolean): MapScreen = create(mapConfigKey)

        /** The arguments of a map screen subclass for [mapConfigKey]. */
        @JvmStatic
        fun createArguments(mapConfigKey: String): Bundle = bundleOf(ARG_MAP_CONFIG to mapConfigKey)

        /**
         * The arguments for [mapConfigKey]; [origin] (the screen it is opened from) and [options]
         * belong to the flyout drawer, which this map does not have yet.
         */
        @JvmStatic
        fun createArguments(mapConfigKey: String, origin: String?, options: Int): Bundle = createArguments(mapConfigKey)
    }

    /** Creates map screens as the menu entries ask for them. */
    object Factory {
        /** A map screen for [mapConfigKey]; the other options belong to the flyout drawer this map does not have yet. */
        @JvmStatic
        fun create(mapConfigKey: String, showRoute: Boolean, showShortDrawer: Boolean, options: Int): MapScreen = create(mapConfigKey)
    }
}

/** Creates map screens by configuration name; the "picker" configuration's map is the location picker. */
object MapScreenFactory {
    @JvmStatic
    fun createMapScreen(mapConfigKey: String, showShortDrawer: Boolean): MapScreen =
        if (mapConfigKey == "picker") talnolor.LocationPickerScreen.create() else MapScreen.create(mapConfigKey)
}
