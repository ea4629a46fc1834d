package de.talnolor.maps.events

/** A camera move of the map; [userInteraction] when the user moved it. */
class CameraEvent(val userInteraction: Boolean)
