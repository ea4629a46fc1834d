package de.talnolor.utils

/** Values of the app's usage tracking. */
object TrackingUtils {
    /** The tracked name of a history tab: its key in lower case (e.g. "MAP" is "map"). */
    @JvmStatic
    fun getTrackingParamForTab(tab: String): String = tab.lowercase()
}
