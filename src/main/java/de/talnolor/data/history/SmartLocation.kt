package de.talnolor.data.history

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Bundle
import androidx.core.content.ContextCompat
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

    /** The location itself under the user's name, null without one. */
    val description: String?
        get() = if (name != null) location.name else null

    /** The user's icon, else the favorites icon. */
    fun getDrawable(context: Context): Drawable? =
        if (icon != null) BitmapDrawable(context.resources, icon)
        else ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_menu_favorites)

    /** The user's picture for the place as an icon (e.g. for a map marker); null without one. */
    fun getIcon(context: Context): Icon? = icon?.let { Icon.createWithBitmap(it) }

    override fun equals(other: Any?): Boolean = other is SmartLocation && location == other.location && name == other.name

    override fun hashCode(): Int = location.hashCode()
}

/** A history entry offered for selection (the dial, the location lists). */
typealias SmartLocationCandidate = HistoryItem<SmartLocation>

/** A kept list of locations (the location history, the quick-access dial): [History.getLocationHistory]. */
typealias SmartLocationHistoryStore = HistoryRepository<SmartLocation>

fun Location.asSmart(): SmartLocation = SmartLocation(this)

/** Puts the candidate's location into the bundle (its stored text form) under [key]. */
fun Bundle.putSmartLocationCandidate(key: String, candidate: SmartLocationCandidate) {
    putString(key, candidate.data.location.serialize())
}
