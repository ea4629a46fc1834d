package de.talnolor.data

import talnolor.DateTime

data class PushEvent(
    val aboId: String,
    val received: DateTime,
    val message: String
) {
    var timestamp: DateTime? = null
    var id: Int = 0

    // New unless it has been seen at or after the time it was received
    fun isNew():Boolean {
        // A timestamp equal to received counts as seen, not new.
        return timestamp == null || timestamp!!.toMillis() < received.toMillis()
    }
}
