package talnolor

/** What map data was built from, so data loaded late is not mixed with data of another origin. */
enum class MapDataOrigin { Unknown, Connection, Journey }
