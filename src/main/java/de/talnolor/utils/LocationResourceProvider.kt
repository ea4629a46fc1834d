package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import de.talnolor.data.Location
import de.talnolor.mapcore.R
import talnolor.MapIconLoader

/** The map marker of a place (a traffic spot ...): a red dot. */
class LocationResourceProvider(val context: Context, val location: Location) {
    val mapBitmap: Bitmap
        get() = MapIconLoader.dot(context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter), Color.RED)

    /** The icon of the location's type: a stop, a point of interest, else an address. */
    fun getDrawable(): Drawable? = AppCompatResources.getDrawable(context, when (location.type) {
        1 -> de.talnolor.spf.R.drawable.haf_loc_stop
        4 -> de.talnolor.spf.R.drawable.haf_loc_poi
        else -> de.talnolor.spf.R.drawable.haf_loc_address
    })
}
