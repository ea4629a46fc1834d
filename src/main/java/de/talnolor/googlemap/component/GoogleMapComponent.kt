package de.talnolor.googlemap.component

import androidx.fragment.app.Fragment
import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.maps.LocationParams
import de.talnolor.maps.MapShape
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.marker.MapMarker
import talnolor.TileLayer

/**
 * Stand-in for the map component of the GOOGLE map style: Google's map renderer is not in the
 * build, so this component draws with the app's own map view ([HaconMapComponent]) and shows tile
 * overlays as its layers.
 */
class GoogleMapComponent : MapComponent() {
    private val map = HaconMapComponent()

    init {
        map.runWhenMapIsLoaded(Runnable { onMapLoaded() })
    }

    override fun configure(configuration: MapConfiguration) {
        super.configure(configuration)
        map.configure(configuration)
    }

    override fun getMapFragment(): Fragment = map.getMapFragment()

    override fun addMarker(params: LocationParams): MapMarker = map.addMarker(params)

    override fun removeMarker(marker: MapMarker) = map.removeMarker(marker)

    override fun addShape(shape: MapShape) = map.addShape(shape)

    override fun removeShape(shape: MapShape) = map.removeShape(shape)

    override fun addLayer(provider: TileUrlProvider) = map.addLayer(provider)

    override fun removeLayer(provider: TileUrlProvider) = map.removeLayer(provider)

    override fun moveCamera(center: GeoPoint, zoom: Float) = map.moveCamera(center, zoom)

    override fun setOnMarkerClickListener(listener: ((MapMarker) -> Unit)?) = map.setOnMarkerClickListener(listener)

    override fun setOnMapClickListener(listener: ((GeoPoint) -> Unit)?) = map.setOnMapClickListener(listener)

    override fun setOnShapeClickListener(listener: ((MapShape) -> Unit)?) = map.setOnShapeClickListener(listener)

    companion object {
        /** Shows [provider]'s tiles on [map]; [layer] keeps which provider it shows. */
        @JvmStatic
        fun addTileOverlay(map: GoogleMapComponent, provider: TileUrlProvider, layer: TileLayer) {
            layer.provider = provider
            map.addLayer(provider)
        }

        /** Draws [map] again. */
        @JvmStatic
        fun refreshMap(map: GoogleMapComponent) = HaconMapComponent.refreshMapView(map.map)
    }
}
