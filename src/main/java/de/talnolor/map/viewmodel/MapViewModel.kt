package de.talnolor.map.viewmodel

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.LocationParams
import de.talnolor.maps.MapLine
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.events.CameraEvent
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import talnolor.Connection
import talnolor.DateTime
import talnolor.Section
import talnolor.ContentState
import talnolor.EventLiveData
import talnolor.FlyoutState
import talnolor.FollowMode
import talnolor.RouteOptions
import de.talnolor.maps.NearbyJourneyParams
import talnolor.MapEntry
import talnolor.SelectedLocation
import talnolor.ZugPosModeConfig
import de.talnolor.data.TalnolorDataTypes.ZugPosMode
import androidx.lifecycle.MediatorLiveData

/**
 * The state of one map screen. Its configuration is loaded by name ([mapConfigKey]: default,
 * picker, preview, mobilitymap ...) from the raw map configs.
 */
class MapViewModel(application: Application, val mapConfigKey: String) : AndroidViewModel(application) {
    val mapConfigLiveData: MutableLiveData<MapConfiguration> = EventLiveData(MapConfigurationLoader(this).load())
    /** [mapConfigLiveData] under the name the mobility map shortcuts read. */
    val mapConfiguration get() = mapConfigLiveData

    /** The live map settings, as saved before (LiveMapSettingsLoader); a new value is saved when the configuration asks for it. */
    val liveMapSettings = LiveMapSettingsSaver(this).apply { LiveMapSettingsLoader(this@MapViewModel).load()?.let { value = it } }

    /** The mobility map quick selection, from the configuration with the saved state; saved like [liveMapSettings]. */
    val quickSelection = MobilityMapSettingsSaver(this).apply { QuickSelectionLoader(this@MapViewModel).load()?.let { value = it } }

    /** Whether the search is open, and in it the location search. */
    val searchActive = MutableLiveData(false)
    val locationSearchActive = MutableLiveData(false)

    /** Whether the map content (flyouts, buttons) is visible; it shows again when the content state clears. */
    val contentVisibility = MutableLiveData(true)
    val contentState: MutableLiveData<ContentState> = ContentVisibilityLiveData(this)

    /** The flyout shown; [fallbackState] when none is set. */
    var fallbackState: FlyoutState? = null
    val flyoutState: MutableLiveData<FlyoutState> = MapStateLiveData(this)

    /** The entries on the map (connections, journeys) and the selection they make for the live map. */
    val mapEntries = MutableStateFlow<Set<MapEntry>>(emptySet())
    val mapSelection = ViewModelMapFlow(mapEntries, this).asLiveData()

    /** Whether the live map button is shown, from the configuration. */
    val livemapButtonVisible = MediatorLiveData<Boolean>().apply {
        addSource(mapConfigLiveData, LivemapButtonVisibilityUpdater(this))
    }

    /** Whether the live map button can be used for what is on the map. */
    val livemapButtonEnabled = MediatorLiveData<Boolean>().apply {
        addSource(mapSelection, LivemapButtonEnabledUpdater(this, this@MapViewModel))
    }

    /** Whether the map offers its location search (the configuration, or an open search with its location search). */
    val locationSearchEnabled = MediatorLiveData<Boolean>().apply {
        val updater = LocationSearchEnabledUpdater(this, this@MapViewModel)
        addSource(androidx.lifecycle.Transformations.map(mapConfigLiveData) { it.isLocationSearchEnabled }, SearchEnabledListenerC(updater))
        addSource(searchActive, SearchEnabledListenerA(updater))
        addSource(locationSearchActive, SearchEnabledListenerB(updater))
    }

    val settingsScreenEnabled = MediatorLiveData<Boolean>().apply {
        val updater = SettingsScreenEnabledUpdater(this, this@MapViewModel)
        addSource(androidx.lifecycle.Transformations.map(mapConfigLiveData) { it.isSettingsScreenEnabled }, SettingsEnabledListenerB(updater))
        addSource(searchActive, SettingsEnabledListenerA(updater))
    }

    /** The markers on the map. */
    val locations = MutableLiveData<List<LocationParams>>(emptyList())

    /** The tile layers over the base map (service areas ...). */
    @get:JvmName("getMapLayerData")
    val mapLayers = MutableLiveData<List<TileUrlProvider>>(emptyList())

    /** The tile layers shown now. */
    fun getMapLayers(): List<TileUrlProvider> = mapLayers.value.orEmpty()

    /** The map's area the live map fetches its vehicles for (around the camera), null before the camera is placed. */
    val journeysLiveData = MutableLiveData<de.talnolor.data.GeoRect?>()
    /** The zoom of the map's area ([journeysLiveData]). */
    val mapRectLiveData = MutableLiveData<Float?>()

    /** Where the camera goes next, and the zoom it has. */
    val zoomTarget = EventLiveData<ZoomPositionBuilder?>()
    val zoomLevel = MutableLiveData<Float?>()

    /** Whether the map takes gestures, and the description read out for it (a preview map on another screen sets both). */
    val mapInteractive = MutableLiveData(true)
    val mapContentDescription = MutableLiveData<String?>()

    /** Fires when the map's screen has to lay out its views around the map again. */
    val repositionView = MutableLiveData<Event<Boolean>?>()

    /** Shows the markers again, so the map places them in its new layout. */
    fun requestLayoutInvalidation() {
        locations.value = locations.value
    }

    /** The location the user picked on the map. */
    val selectedLocation = EventLiveData<SelectedLocation?>()

    /** Set while the map is opened to pick a location (the location search's "choose on map"). */
    var locationPickedListener: talnolor.LocationPickedHandler? = null

    /** Whether the sheet over the map is up; a restore (dragged back up) is also told by [sheetRestored]. */
    val sheetVisible = MutableLiveData(true)

    /** Whether the map may expand over its request screen (STATIONTABLE_REQUEST_EXPANDING_MAP). */
    val expandingEnabled = MutableLiveData(false)

    /** Fires true when the map has expanded over its whole screen, false when it has collapsed again. */
    val expandMapCompletelyEvent = EventLiveData<Boolean>()

    /** Takes the map back to its plain state: no flyout, no picked location. */
    fun resetState() {
        flyoutState.value = null
        selectedLocation.value = null
    }

    /** Shows the markers and layers again, as they now stand. */
    fun refresh() {
        requestLayoutInvalidation()
        mapLayers.value = mapLayers.value
    }

    /** Shows the map's content (buttons, flyouts) again. */
    fun updateContent() {
        contentVisibility.value = true
    }

    /** Expands the map over its screen or collapses it; nothing happens while expanding is off. */
    fun expandMap(expand: Boolean) {
        if (expandingEnabled.value == true) expandMapCompletelyEvent.value = expand
    }
    @JvmField
    val sheetRestored = EventLiveData<Boolean>()

    /** The live map's train position modes; the server's own placing from reports where there are any at first. */
    val zugPosModeConfig = MutableLiveData<ZugPosModeConfig?>(ZugPosModeConfig(ZugPosMode.values().toList(), ZugPosMode.CALC_REPORT))

    /** The live map's location filter; null while none is set. */
    val liveMapFilter = MutableLiveData<LiveMapFilter?>(null)

    /** Whether the map shows its stations; a flyout of the live map's station filter turns them on. */
    val stationsVisible = UiLiveData(true)

    /** Whether the live map's station filter (shown as a button) is on. */
    val stationFilterActive = MutableLiveData(false)

    /** Requests to the flyout shown: expand it (to its content) or collapse it (to its header). */
    val expandFlyout = UiLiveData(true)
    val collapseFlyout = UiLiveData(true)

    /** Whether the camera follows the device position; moving the map by hand ends it. */
    val followingPosition = MutableLiveData(false)

    fun setFollowingPosition(follow: Boolean) {
        followingPosition.value = follow
    }

    /** How the map turns with the device (the quick walk turns it with the compass while following). */
    val bearingUpdateMode = MutableLiveData(de.talnolor.maps.component.BearingUpdateMode.NONE)
    /** The compass bearing the map turns to, and the compass's accuracy. */
    val bearing = MutableLiveData<Float?>()
    val bearingAccuracy = MutableLiveData<Int?>()
    /** How the device position is drawn; null: the map's own marker. */
    val positionMarker = MutableLiveData<talnolor.PositionMarkerStyle?>()
    /** Whether the map loads a layer's content (the map's loading indicator shows); a loaded layer ends it (TaggedRunnable kind 9). */
    val isLoading = MutableLiveData(false)

    /** Moves the camera to [target]; null: the camera is left to the following of the device position. */
    fun setCameraTarget(target: ZoomPositionBuilder?) {
        if (target != null) zoomTo(target)
    }

    fun setSheetVisible(visible: Boolean) {
        sheetVisible.value = visible
    }

    /** The time the live map shows its vehicles at; null = now, followed as time goes on. */
    val liveMapTime = MutableLiveData<DateTime?>(null)

    /** The route on the map (lines, stop and section markers); a new one replaces it. */
    val routeData = MutableLiveData<MapData?>()

    /** Shows the route of [connection] with its section and destination markers. */
    fun showConnection(connection: Connection) {
        viewModelScope.launch { showMapData(MapData.fromConnection(getApplication(), connection, true, true)) }
    }

    /** Shows the route of [journey] with its stops; null leaves the map as it is. */
    fun setJourney(journey: Journey?) {
        journey ?: return
        viewModelScope.launch { showMapData(getJourneyData(journey).await()) }
    }

    /** The map data of [journey], built in the background of this model. */
    fun getJourneyData(journey: Journey): Deferred<MapData> =
        viewModelScope.async { MapData.fromJourney(getApplication(), journey, false) }

    /** Puts [data] on the map in place of the route shown, and moves the camera over it. */
    fun showMapData(data: MapData) {
        routeData.value = data
        zoomOver(data)
    }

    private fun zoomOver(data: MapData) {
        val points = data.locations.mapNotNull { it.location.geoPoint } + data.mapShapes.filterIsInstance<MapLine>().flatMap { it.points }
        zoomTo(ZoomPositionBuilder().setBoundsValue(*points.toTypedArray()))
    }

    /** Moves the camera over the route of [journey], without showing it. */
    fun zoomToRoute(journey: Journey, options: RouteOptions) {
        viewModelScope.launch { zoomOver(getJourneyData(journey).await()) }
    }

    /** Moves the camera over [section], from its departure to its arrival. */
    fun zoom(section: Section, animated: Boolean) {
        zoomTo(ZoomPositionBuilder().setBoundsValue(section.departure.location.geoPoint, section.arrival.location.geoPoint).setIsAnimated(animated))
    }

    fun zoom(target: ZoomPositionBuilder) = zoomTo(target)

    /**
     * Shows the walk [section] of [connection] for walking along it (quick walk): the route, the camera over
     * the walk when [zoomToSection] ([animated] or at once), and the camera following the device position
     * when [followPosition].
     */
    fun showQuickWalk(connection: Connection, section: Section, followPosition: Boolean, animated: Boolean, zoomToSection: Boolean) {
        showConnection(connection)
        if (zoomToSection) zoom(section, animated)
        setFollowingPosition(followPosition)
    }

    fun zoomTo(target: ZoomPositionBuilder) {
        zoomTarget.value = target
    }

    /** Marks [location] on the map and centres the camera on it ([animated] or at once); null shows nothing. */
    fun showLocation(location: Location?, animated: Boolean) {
        location ?: return
        locations.value = listOf(LocationParams(location))
        zoomTo(ZoomPositionBuilder().setBoundsValue(location.geoPoint).setIsAnimated(animated))
    }

    /** The journey selected on the live map (its flyout is open), null for none. */
    val selectedJourney = MutableLiveData<Journey?>()

    fun selectJourney(journey: Journey?) {
        selectedJourney.value = journey
    }

    /** Ends the selection of a journey. */
    fun clearFocus() {
        selectedJourney.value = null
    }

    /** Ends every selection on the map: the selected journey, the marked locations and the open flyout. */
    fun clearSelection() {
        clearFocus()
        locations.value = emptyList()
        flyoutState.value = null
    }

    /**
     * Moves the camera to the device's newest known position (any enabled location provider) at the
     * current zoom; without a known position the camera stays.
     */
    fun zoomToCurrentPosition() {
        val position = talnolor.LocationRequestHelper(getApplication()).lastKnownPosition() ?: return
        zoomTo(ZoomPositionBuilder().setBoundsValue(de.talnolor.data.GeoPoint(position)).setIsAnimated(true))
    }

    /** The camera's last move, by the user or by the app ([CameraEvent.userInteraction]). */
    val cameraEvent = MutableLiveData<Event<CameraEvent>?>()
    /** The key of the vehicle the camera follows or followed (its journey handle's data); null: none. */
    val followedItem = MutableLiveData<String?>()
    /** Whether the following is held off (the user ended it), so the camera stays free. */
    val followDelayed = MutableLiveData(false)

    /** How the camera treats the selected vehicle: from the three above, by [CameraModeResolver]. */
    val followMode: LiveData<FollowMode> = cameraEvent.multiMapLiveData(followedItem, followDelayed, CameraModeResolver)

    /** Whether the live map's vehicles move between two renewals; the journey the camera keeps in the middle. */
    val animateVehicles = MutableLiveData(true)
    val centerTarget = MutableLiveData<Journey?>()

    /** A vehicle's flyout closed; the journey whose details are asked for; a message (string resource) to show. */
    val journeyFlyoutClosed = EventLiveData<NearbyJourneyParams>()
    val showJourneyDetails = EventLiveData<Journey>()
    val message = EventLiveData<Int>()

    fun showMessage(resId: Int) {
        message.value = resId
    }

    /** The journey whose route [routeData] shows, when it shows one. */
    private var routeJourney: Journey? = null

    /** Shows the route of [journey] in place of the one shown, without moving the camera; null shows nothing. */
    fun showRoute(journey: Journey?, options: RouteOptions) {
        journey ?: return
        routeJourney = journey
        viewModelScope.launch { getJourneyData(journey).await().let { if (routeJourney === journey) routeData.value = it } }
    }

    /** Takes the route of [journey] off the map when it is the one shown. */
    fun hideRoute(journey: Journey?, options: RouteOptions) {
        if (journey == null || journey !== routeJourney) return
        routeJourney = null
        routeData.value = null
    }

    companion object {
        /**
         * The view model of [screen] (a map screen whose arguments name the map configuration),
         * kept by [activity] as long as it lives, so the screen and others that show on it share one.
         */
        @JvmStatic
        @JvmOverloads
        fun forScreen(activity: FragmentActivity, screen: Fragment, owner: LifecycleOwner? = null): MapViewModel {
            val key = screen.requireArguments().getString(MapScreen.ARG_MAP_CONFIG) ?: "default"
            val factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = MapViewModel(activity.application, key) as T
            }
            // keyed in the screen's arguments: the screen restored in a recreated activity (a turn) finds its model again
            val id = screen.requireArguments().getString("map") ?: "map:${System.identityHashCode(screen)}".also { screen.requireArguments().putString("map", it) }
            return ViewModelProvider(activity, factory).get(id, MapViewModel::class.java)
        }
    }
}
