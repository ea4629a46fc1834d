package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Drawables and bitmaps: lookup by resource name, rendering and scaling.
 */
object GraphicUtils {
    /** The id of the drawable resource with the name, 0 when there is none. */
    @JvmStatic
    fun getDrawableResByName(context: Context, name: String?): Int =
        if (name.isNullOrEmpty()) 0 else context.resources.getIdentifier(name, "drawable", context.packageName)

    /** The drawable resource with the name, null when there is none. */
    @JvmStatic
    fun getDrawableByName(context: Context, name: String?): Drawable? =
        getDrawableResByName(context, name).takeIf { it != 0 }?.let { AppCompatResources.getDrawable(context, it) }

    /** The id of the drawable with the name, or [fallbackResId] when there is none. */
    @JvmStatic
    fun getIconResIdByName(context: Context, name: String?, fallbackResId: Int): Int =
        getDrawableResByName(context, name).takeIf { it != 0 } ?: fallbackResId

    /**
     * Gives views whose vector drawables came from the shared cache their own mutable copy, so a
     * tint or state set on one view does not show on others.
     */
    @JvmStatic
    fun invalidateVectorCache(view: ImageView?) {
        view?.drawable?.let { view.setImageDrawable(it.mutate()) }
    }

    @JvmStatic
    fun invalidateVectorCache(view: TextView?) {
        view ?: return
        val d = view.compoundDrawablesRelative.map { it?.mutate() }
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], d[2], d[3])
    }

    /** The drawable rendered at its intrinsic size (1 px where it has none). */
    private fun toBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val w = max(drawable.intrinsicWidth, 1)
        val h = max(drawable.intrinsicHeight, 1)
        return render(drawable, w, h)
    }

    /**
     * The drawable rendered so that its longer side is [size] px, keeping its aspect ratio; null
     * for a size below 1.
     */
    @JvmStatic
    fun toScaledBitmap(drawable: Drawable, size: Int): Bitmap? {
        if (size < 1) return null
        val w = max(drawable.intrinsicWidth, 1)
        val h = max(drawable.intrinsicHeight, 1)
        val factor = size.toFloat() / max(w, h)
        return render(drawable, max((w * factor).roundToInt(), 1), max((h * factor).roundToInt(), 1))
    }

    /** The bitmap scaled so that its longer side is [size] px, keeping its aspect ratio. */
    @JvmStatic
    fun scale(bitmap: Bitmap, size: Int): Bitmap {
        val factor = size.toFloat() / max(max(bitmap.width, bitmap.height), 1)
        return Bitmap.createScaledBitmap(bitmap, max((bitmap.width * factor).roundToInt(), 1), max((bitmap.height * factor).roundToInt(), 1), true)
    }

    @JvmStatic
    fun toDrawable(bitmap: Bitmap, context: Context): Drawable = BitmapDrawable(context.resources, bitmap)

    /** The drawable resource as a bitmap, null when it cannot be loaded. */
    @JvmStatic
    fun getBitmapOrNull(context: Context, resId: Int): Bitmap? =
        loadDrawable(context, resId)?.let { toBitmap(it) }

    /** The drawable resource as a bitmap whose longer side is [size] px, null when it cannot be loaded. */
    @JvmStatic
    fun getScaledBitmapOrNull(context: Context, resId: Int, size: Int): Bitmap? =
        loadDrawable(context, resId)?.let { toScaledBitmap(it, size) }

    private fun loadDrawable(context: Context, resId: Int): Drawable? =
        if (resId == 0) null else try {
            AppCompatResources.getDrawable(context, resId)
        } catch (e: Exception) {
            null
        }

    private fun render(drawable: Drawable, w: Int, h: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val old = drawable.copyBounds()
        drawable.setBounds(0, 0, w, h)
        drawable.draw(Canvas(bitmap))
        drawable.bounds = old
        return bitmap
    }
}
