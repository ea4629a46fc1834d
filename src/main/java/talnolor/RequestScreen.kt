package talnolor

/** The request screens (connection and departure board). */
object RequestScreen {
    enum class Kind { Connection, StationBoard }
}

/** A screen's description under the name the departure board request uses. */
typealias ScreenDescriptor = ScreenDescription
