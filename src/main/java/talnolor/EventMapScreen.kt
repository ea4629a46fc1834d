package talnolor

import de.talnolor.map.screen.MapScreen

/** The map of an event's details screen: a map screen opened with the event's map arguments and title. */
class EventMapScreen : MapScreen()
