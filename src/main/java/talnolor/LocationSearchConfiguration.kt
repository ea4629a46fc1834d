package talnolor

import java.io.Serializable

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
}
