package talnolor

/** The request screens (connection and departure board). */
object RequestScreen {
    enum class Kind { Connection, StationBoard }
}
