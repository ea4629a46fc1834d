package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import de.talnolor.data.Location
import de.talnolor.mapcore.R
import talnolor.MapIconLoader

/** The map marker of a place (a traffic spot ...): a red dot. */
class LocationResourceProvider(val context: Context, val location: Location) {
    val mapBitmap: Bitmap
        get() = MapIconLoader.dot(context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter), Color.RED)
}
