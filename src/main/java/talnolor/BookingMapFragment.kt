/*
 * Builds a booking screen that can show an embedded map preview and a back or OK button that
 * closes the hosting activity. The factory packs flags, a provider name and start and target
 * coordinates into the argument bundle, and onCreateView reads them back when the view is built.
 * When the layout has a preview container, it creates a MapScreen child fragment and its
 * MapViewModel, zooms to whichever coordinates are present, and attaches a service-area provider
 * on request. The finish-trip flag switches the button label and shows the service-area info text.
 */
package talnolor

import de.talnolor.app.permission.LocationPermissionChecker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.spf.R
import de.talnolor.utils.JsonParcel

import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class BookingMapFragment : BaseFragment() {

    init {
        // Keeps the fragment instance across configuration changes, so fields such as mapViewModel
        // outlive the view; onCreateView overwrites mapViewModel each time the view is rebuilt.
        retainInstance = true
    }

    /**
     * Holds a Lazy rather than the service itself, so callers read .value; the factory call runs
     * on first access and needs an attached context.
     */
    val locationService = lazy { LocationServiceFactory.getLocationService(requireContext()) }

    /** The preview map's view model while the view exists; [LastLocationCallback] kind 1 zooms it. */
    var mapViewModel: MapViewModel? = null

    /** Whether the app may read the device's location. */
    fun hasLocationPermission(): Boolean = LocationPermissionChecker(requireContext()).areAllPermissionsGranted()

    /**
     * False when there are no arguments or the key is absent, as newInstance's default also gives.
     */
    val isFinishTripMode: Boolean
        get() = arguments?.getBoolean(ARG_FINISH_TRIP_MODE) == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_booking_map, container, false)

        val previewContainer = view.findViewById<ViewGroup?>(R.id.map_preview_container)
        if (previewContainer != null) {
            // Hides the whole map preview subtree from accessibility services.
            ViewCompat.setImportantForAccessibility(previewContainer, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
            val mapScreen: MapScreen = MapScreen.create("default")
            val mapViewModel: MapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen, null)
            this.mapViewModel = mapViewModel

            val startCoordinates = readCoordinates(ARG_START_COORDINATES)
            val targetCoordinates = readCoordinates(ARG_TARGET_COORDINATES)

            // With neither point, the view model is zoomed by zoomOutToGermany; if only one point
            // is present, the other is passed to applyLocation as null.
            if (startCoordinates == null && targetCoordinates == null) {
                GoogleMapUtils.zoomOutToGermany(mapViewModel.zoomTarget, null)
            } else {
                // Runs in the fragment's lifecycleScope, so the zoom is cancelled when the
                // fragment is destroyed.
                lifecycleScope.launch {
                    val startLocation = startCoordinates?.let { createLocation(it, "start") }
                    val targetLocation = targetCoordinates?.let { createLocation(it, "target") }
                    GoogleMapUtils.applyLocation(mapViewModel.zoomTarget, false, startLocation, targetLocation)
                }
            }

            // The service area is attached only when the flag is set and a provider name was
            // given; a flag without a provider does nothing.
            if (arguments?.getBoolean(ARG_SHOW_SERVICE_AREA) == true) {
                val provider = arguments?.getString(ARG_PROVIDER)
                if (provider != null) {
                    MapUtils.getServiceAreaProvider(previewContainer.context, "default", provider, null).attach(mapViewModel)
                }
            }

            // Puts the MapScreen created above into the preview container as a child fragment, so
            // it is owned by this fragment's child manager.
            childFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                replace(R.id.map_preview_container, mapScreen)
                commit()
            }
        }

        view.findViewById<Button>(R.id.button_back).apply {
            // Both labels finish the activity; only the text differs between finish-trip mode and
            // normal mode.
            setText(if (isFinishTripMode) R.string.haf_ok else de.talnolor.android.R.string.haf_back)
            setOnClickListener { requireActivity().finish() }
        }

        view.findViewById<TextView>(de.talnolor.android.R.id.text_service_area_info).apply {
            visibility = if (isFinishTripMode) View.VISIBLE else View.GONE
        }

        return view
    }

    // Reads coordinates wrapped in a JsonParcel from the fragment arguments
    private fun readCoordinates(key: String): Coordinates? {
        // Returns null when there are no arguments, no parcel under the key, or a parcel whose
        // payload holds no coordinates.
        val arguments = arguments ?: return null
        val serializer = Coordinates.serializer()
        val parcel = arguments.getParcelable<JsonParcel>(key) ?: return null
        // Objects already held in the parcel are cast back, while the bundle form holds a JSON
        // string that is decoded with the Coordinates serializer; a null string gives null.
        return when (val content = parcel.content) {
            is JsonParcel.Payload.FromGsonable -> content.data as Coordinates?
            is JsonParcel.Payload.FromSerializableX<*> -> content.data as Coordinates?
            is JsonParcel.Payload.FromBundle -> content.json?.let { Json.decodeFromString(serializer, it) }
        }
    }

    private fun createLocation(coordinates: Coordinates, name: String): Location? {
        val latitude = coordinates.latitude
        val longitude = coordinates.longitude
        // Both values are needed: latitude 52.5 with a null longitude gives null, and that point
        // is then left out of the zoom.
        return if (latitude != null && longitude != null) {
            Location(
                name,
                geoPoint = GeoPoint(latitude.toDouble(), longitude.toDouble())
            )
        } else {
            null
        }
    }

    companion object Factory {

        fun newInstance(finishTripMode: Boolean = DEFAULT_VALUE, showServiceArea: Boolean = false, provider: String? = null, startCoordinates: Coordinates? = null, targetCoordinates: Coordinates? = null): BookingMapFragment {
            val fragment = BookingMapFragment()
            val arguments = bundleOf(
                ARG_SHOW_SERVICE_AREA to showServiceArea,
                ARG_FINISH_TRIP_MODE to finishTripMode,
                ARG_PROVIDER to provider,
            )
            // Both coordinate parcels are always written, even for null coordinates;
            // readCoordinates then gets null back from the FromSerializableX payload, so a missing
            // point reads the same as an absent key.
            arguments.putParcelable(ARG_START_COORDINATES,
                JsonParcel(JsonParcel.Payload.FromSerializableX(startCoordinates, Coordinates.serializer())))
            arguments.putParcelable(ARG_TARGET_COORDINATES,
                JsonParcel(JsonParcel.Payload.FromSerializableX(targetCoordinates, Coordinates.serializer())))
            fragment.arguments = arguments
            return fragment
        }

        private const val DEFAULT_VALUE = false

        private const val ARG_SHOW_SERVICE_AREA = "BookingMapScreen.show_service_area"
        private const val ARG_FINISH_TRIP_MODE = "BookingMapScreen.finish_trip_mode"
        private const val ARG_PROVIDER = "BookingMapScreen.provider"
        private const val ARG_START_COORDINATES = "BookingMapScreen.start_coordinates"
        private const val ARG_TARGET_COORDINATES = "BookingMapScreen.target_coordinates"
    }
}
