package de.talnolor.map

import android.graphics.Bitmap
import android.graphics.Color
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocation
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.data.MapData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** A saved place's map marker is its own picture (FavoriteIconBitmapTask), scaled to the marker size. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TakeMeMarkerTest {
    @Test
    fun markerIsThePlacesPicture() {
        val context = RuntimeEnvironment.getApplication()
        val picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val place = SmartLocation(Location(name = "Home", type = 2), "Home", null, picture)
        val marker = runBlocking { MapData.from(context, place, LocationParamsType.DESTINATION) }.locations.single().customMarker!!
        val size = context.resources.getDimensionPixelSize(R.dimen.haf_map_takeme_marker_max_diameter)
        // The picture's shape (twice as wide as high) and colour, not the round dot of a place without one.
        assertEquals(size, marker.width)
        assertEquals(size / 2, marker.height)
        assertEquals(Color.RED, marker.getPixel(size / 2, size / 4))
    }
}
