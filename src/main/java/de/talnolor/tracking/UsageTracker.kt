package de.talnolor.tracking

import de.talnolor.tracking.data.TrackingEntry

/** A receiver of the app's usage tracking; Webbug hands each tracked item to every one. */
interface UsageTracker {
    fun startSession(entry: TrackingEntry?)
    fun trackEvent(entry: TrackingEntry?)
    fun trackScreen(entry: TrackingEntry?)
    fun endSession()
    fun updateIdentity()
}
