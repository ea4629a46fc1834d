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

    /** Counts the reminder [event] (1: set, 2: changed, 4: removed) of a reminder of [type]. */
    @JvmStatic
    fun trackReminderEvent(event: Int, type: talnolor.ReminderSettings.ReminderType) =
        de.talnolor.tracking.Webbug.trackEvent("reminder-event", de.talnolor.tracking.Webbug.Param("event", event.toString()),
            de.talnolor.tracking.Webbug.Param("type", type.name))
}
