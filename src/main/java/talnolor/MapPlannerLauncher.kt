package talnolor

import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel

/** Opens the map planner (MAP_PLANNER): a map screen of its own for a [MapRequest]. */
object MapPlannerLauncher {
    class Request(val request: MapRequest) {
        /** Opens a new map screen on [navigation]'s stack with the request's location marked. */
        fun launch(navigation: NavigationMenuDelegate) {
            val screen = MapScreen.create("default")
            MapViewModel.forScreen(navigation.activity, screen).showLocation(request.location, true)
            navigation.navigate(screen, 7)
        }
    }
}
