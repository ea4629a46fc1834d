package talnolor

import android.os.Bundle
import android.view.View
import de.talnolor.map.screen.MapScreen

/**
 * The map of an event's details screen: a map screen opened with the event's map arguments and title.
 * It marks the event's place: that of the details screen it was opened from, below it on the stack.
 */
class EventMapScreen : MapScreen() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val screens = (requireActivity() as NavigationActivity).menuDelegate.currentEntry().items
        screens.filterIsInstance<EventDetailsFragment>().lastOrNull()?.event?.location?.let { viewModel.showLocation(it, false) }
    }
}
