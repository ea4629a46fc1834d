package talnolor

/** A special entry of the location search list (current position, nearby, map ...), with its name and icon. */
class LocationItem(val type: Type, val name: CharSequence, val iconRes: Int) {
    /** The location the entry stands for, null: none (yet). */
    var location: de.talnolor.data.Location? = null

    /** ActionClickListener2 kind 1 picks the tap's action by the ordinal: the map is 4, the camera 5. */
    enum class Type { CURRENT_POS, SEARCH_NEARBY, SEARCH_TRIP, POI_NEARBY, SEARCH_MAP, CAMERA }
}
