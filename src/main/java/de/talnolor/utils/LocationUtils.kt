package de.talnolor.utils

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.spf.R

object LocationUtils {
    /** Location type of the device's current position. */
    const val TYPE_CURRENT_POSITION = 98

    /**
     * A placeholder for the device's current position, named for display; a request resolves it
     * to coordinates when it is sent.
     */
    @JvmStatic
    fun createCurrentPosition(context: Context): Location =
        Location(name = context.getString(R.string.haf_current_position), type = TYPE_CURRENT_POSITION, isToRefine = true)
}
