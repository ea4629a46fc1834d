package talnolor

import java.io.Serializable

/** The configuration under the name the click dispatchers use. */
typealias LocationSearchConfig = LocationSearchConfiguration

/**
 * What a location search screen offers and how it is labelled; it travels in the search screen's
 * arguments (TalnolorUtils.setLocationSearchArguments).
 */
class LocationSearchConfiguration : Serializable {
    var title: String? = null
    var subtitle: String? = null
    var hint: String? = null
    /** The text the search starts with, e.g. the name of the via being changed. */
    var initialName: String? = null
    var showCurrentPosition = true
    var showMapSelection = true
    var showSuggestions = true
    /** The entries for stations nearby, for a journey (my train) and for points of interest nearby. */
    var showNearby = true
    var showJourneySearch = false
    var showPoiNearby = false
    var stationsOnly = false
    var isStationOnly: Boolean
        get() = stationsOnly
        set(value) { stationsOnly = value }
    /** The chosen location goes back to the caller instead of starting a request. */
    var returnResult = false
    /** The search asks the server, not only the stored locations. */
    var showOnlineSearch = false
    var showFavorites = true
    var showHistory = true
    /** Only locations of this type (e.g. "META") are searched; null: all. */
    var typeFilter: String? = null
    /** The option profile the search is made with; null: the current one. */
    var profile: Any? = null
    var input: String?
        get() = initialName
        set(value) { initialName = value }
    var initialText: String?
        get() = initialName
        set(value) { initialName = value }

    fun setCurrentPositionEnabled(enabled: Boolean) {
        showCurrentPosition = enabled
    }
}
