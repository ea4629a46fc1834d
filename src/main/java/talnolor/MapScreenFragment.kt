package talnolor

/** The map screen under the name the request screens and dispatchers use. */
typealias MapScreenFragment = de.talnolor.map.screen.MapScreen
