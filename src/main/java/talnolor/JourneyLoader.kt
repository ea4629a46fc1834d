package talnolor

import de.talnolor.data.Journey

/** Loads a journey with all its stops. */
object JourneyLoader {
    /** Waits for the loaded journey (a marker: the loader hands it to the callback's onJourneyLoaded). */
    interface Callback
}

/** A loaded journey and the stop it was asked for. */
interface JourneyData : Journey {
    /** All stops of the journey are loaded. */
    val isAllStopsAvailable: Boolean

    /** The stop the journey was requested at, null: none. */
    fun requestedStop(): Stop?
}

/** A screen that opens journey details in the navigation of [journeyDetails]. */
interface JourneyHostFragment {
    val journeyDetails: Host

    interface Host {
        val navigation: TalnolorViewNavigation
    }
}
