package de.talnolor.maps.view

/** The map screen with its default content (buttons, overlay) under the name the dispatchers use. */
typealias DefaultMapContent = de.talnolor.map.screen.MapScreen
