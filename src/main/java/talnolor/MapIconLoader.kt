package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.core.content.ContextCompat
import de.talnolor.data.history.SmartLocation
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParamsType
import de.talnolor.utils.ProductResourceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Draws the map's marker icons: round dots in the product's colour with a white rim. */
object MapIconLoader {

    /**
     * The marker for a stop of type [type] in the colours of [provider]: a [large] product marker
     * (a section's or journey's start) or a small stop dot. Without a product colour the route colour is used.
     */
    fun load(context: Context, type: LocationParamsType, provider: ProductResourceProvider, large: Boolean): Bitmap? {
        val size = context.resources.getDimensionPixelSize(
            if (large || type == LocationParamsType.START) R.dimen.haf_map_marker_start_marker_diameter else R.dimen.haf_map_marker_stopover_diameter
        )
        val color = provider.backgroundColor.takeIf { it != 0 } ?: ContextCompat.getColor(context, R.color.haf_map_route_background)
        return dot(size, color)
    }

    /**
     * The marker of a saved ("take me there") place: its picture scaled to [size] px (FavoriteIconBitmapTask,
     * the favourite's icon loaded off the main thread), else a dot.
     */
    suspend fun loadTakeMe(size: Int, appContext: Context, mapMarker: SmartLocation): Bitmap =
        withContext(Dispatchers.IO, FavoriteIconBitmapTask(size, appContext, mapMarker, null) as suspend CoroutineScope.() -> Bitmap?)
            ?: dot(size, ContextCompat.getColor(appContext, R.color.haf_map_route_background))

    /** A filled circle of [color] with a white rim, [size] px wide. */
    fun dot(size: Int, color: Int): Bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {
        val canvas = Canvas(it)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = Color.WHITE }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.color = color
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - size / 8f, paint)
    }
}
