package de.talnolor.data.history

import android.graphics.Bitmap
import android.os.Bundle
import de.talnolor.data.Location

/**
 * A location as the history and the quick-access dial show it: with the user's own name, icon and
 * initials where set. [id] identifies it in the cloud (0: local only).
 */
class SmartLocation @JvmOverloads constructor(
    val location: Location,
    val name: String? = null,
    val iconKey: String? = null,
    val icon: Bitmap? = null,
    val initials: String? = null,
    val id: Long = 0
) {
    /** The user's name for the place, else the location's own. */
    val title: String?
        get() = name ?: location.name

    override fun equals(other: Any?): Boolean = other is SmartLocation && location == other.location && name == other.name

    override fun hashCode(): Int = location.hashCode()
}

/** A history entry offered for selection (the dial, the location lists). */
typealias SmartLocationCandidate = HistoryItem<SmartLocation>

fun Location.asSmart(): SmartLocation = SmartLocation(this)

/** Puts the candidate's location into the bundle (its stored text form) under [key]. */
fun Bundle.putSmartLocationCandidate(key: String, candidate: SmartLocationCandidate) {
    putString(key, candidate.data.location.serialize())
}
