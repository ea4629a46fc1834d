package de.talnolor.utils

/** Values of the app's usage tracking. */
object TrackingUtils {
    /** The tracked name of a history tab: its key in lower case (e.g. "MAP" is "map"). */
    @JvmStatic
    fun getTrackingParamForTab(tab: String): String = tab.lowercase()

    /** Counts the push [event] (4: details requested) on [subscription]. */
    @JvmStatic
    fun trackPushEvent(event: Int, subscription: Any?) =
        de.talnolor.tracking.Webbug.trackEvent("push-subscription-event", de.talnolor.tracking.Webbug.Param("event", event.toString()))
}
