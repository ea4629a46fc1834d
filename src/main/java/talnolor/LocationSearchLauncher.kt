/*
 * Handles an option action by opening a location search limited to stations that returns its
 * result instead of acting on it. The search fragment is set up with the request key
 * cdtOptionLocationSearch. A listener for that key is then registered against the lifecycle owner,
 * and only after that is the fragment shown. The chosen location's name and id are passed to the
 * station callback.
 */
package talnolor

import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.dataflow.FragmentResultManager

/**
 * Opens a location search and passes the selected location to the station callback.
 */
class LocationSearchLauncher(
    navigation: AppNavigation,
    val lifecycleOwner: LifecycleOwner,
) : OptionInput.OptionActionListener {

    val navigation: Navigation = navigation

    override fun onOptionAction(
        title: String?,
        subtitle: String?,
        hint: String?,
        stationCallback: OptionActionData,
    ) {
        val locationSearchFragment = LocationSearchFragment()
        // The key given here must match the key the listener below registers for.
        JsonUtil.setupLocationSearch(
            locationSearchFragment,
            LocationSearchConfiguration().apply {
                this.title = title
                this.subtitle = subtitle
                showCurrentPosition = false
                showMapSelection = false
                this.hint = hint
                stationsOnly = true
                returnResult = true
            },
            "cdtOptionLocationSearch",
            null
        )

        // The returned bundle is wrapped in a LocationSearchResult so its location can be read.
        FragmentResultManager.setFragmentResultListener("cdtOptionLocationSearch", lifecycleOwner) { _, bundle ->
            val searchQuery = LocationSearchResult().apply {
                this.bundle = bundle
            }

            stationCallback.action(
                locationName = searchQuery.location.name,
                stationId = searchQuery.location.id
            )
        }

        navigation.show(locationSearchFragment, 7)
    }
}
