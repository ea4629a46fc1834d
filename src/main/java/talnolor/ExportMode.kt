package talnolor

/** How a location is shared: as a link to it or as its text. */
enum class ExportMode { LINK, TEXT }
