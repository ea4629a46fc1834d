package de.talnolor.map.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import de.talnolor.data.GeoPoint
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.MapShape
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.marker.MapMarker
import talnolor.BaseFragment
import talnolor.MapComponentFactory

/**
 * A map: the map component that MAP_STYLE picks, showing what its [MapViewModel] holds (markers,
 * camera). The configuration name comes from the arguments.
 */
class MapScreen : BaseFragment() {
    lateinit var viewModel: MapViewModel
        private set
    private lateinit var map: MapComponent
    private val markers = mutableListOf<MapMarker>()
    private var layersShown = emptyList<TileUrlProvider>()
    private var routeShown: Pair<List<MapShape>, List<MapMarker>>? = null

    fun getMap(): MapComponent = map

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = MapViewModel.forScreen(requireActivity(), this, null)
        val factory = MapComponentFactory.instance ?: MapComponentFactory().also { MapComponentFactory.instance = it }
        map = MapComponentFactory.createMapComponent(viewModel.mapConfigLiveData.value, factory.mapStyle.componentClass)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        childFragmentManager.beginTransaction().replace(view.id, map.getMapFragment()).commitNow()
        viewModel.locations.observe(viewLifecycleOwner) { locations ->
            markers.forEach(map::removeMarker)
            markers.clear()
            locations.mapTo(markers, map::addMarker)
        }
        viewModel.mapLayers.observe(viewLifecycleOwner) { layers ->
            layers.filter { it !in layersShown }.forEach(map::addLayer)
            layersShown.filter { it !in layers }.forEach(map::removeLayer)
            layersShown = layers
        }
        viewModel.routeData.observe(viewLifecycleOwner) { data ->
            routeShown?.let { (shapes, routeMarkers) -> shapes.forEach(map::removeShape); routeMarkers.forEach(map::removeMarker) }
            routeShown = data?.let { Pair(it.mapShapes.onEach(map::addShape), it.locations.map(map::addMarker)) }
        }
        viewModel.zoomTarget.observe(viewLifecycleOwner) { target ->
            // the camera goes to the middle of the points; without a zoom value it keeps its zoom
            if (target != null && target.bounds.isNotEmpty()) {
                val center = GeoPoint(target.bounds.map { it.latitudeE6 }.average().toInt(), target.bounds.map { it.longitudeE6 }.average().toInt())
                map.moveCamera(center, target.zoom ?: viewModel.zoomLevel.value ?: DEFAULT_ZOOM)
            }
        }
    }

    companion object {
        const val ARG_MAP_CONFIG = "de.talnolor.map.screen.MapScreen.config"
        private const val DEFAULT_ZOOM = 14f

        /** A map screen for the map configuration [mapConfigKey]. */
        @JvmStatic
        fun create(mapConfigKey: String): MapScreen = MapScreen().apply { arguments = bundleOf(ARG_MAP_CONFIG to mapConfigKey) }

        @JvmStatic
        fun newInstance(mapConfigKey: String): MapScreen = create(mapConfigKey)
    }
}
