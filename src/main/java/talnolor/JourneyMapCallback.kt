package talnolor

import androidx.fragment.app.Fragment
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapData

/** Shows a journey's map data on the map screen that [screen] (journey details) holds, if it holds one. */
class JourneyMapCallback(private val screen: Fragment) : (MapData) -> Unit {
    override fun invoke(data: MapData) {
        screen.childFragmentManager.fragments.filterIsInstance<MapScreen>().firstOrNull()?.viewModel?.showMapData(data)
    }
}
