package talnolor

/** A special entry of the location search list (current position, nearby, map ...), with its name and icon. */
class LocationItem(val type: Type, val name: CharSequence, val iconRes: Int) {
    /** The location the entry stands for, null: none (yet). */
    var location: de.talnolor.data.Location? = null

    enum class Type { CURRENT_POS, SEARCH_NEARBY, SEARCH_TRIP, SEARCH_MAP, POI_NEARBY, CAMERA }
}
