/*
 * Crops a bitmap to a round picture by painting a circle filled with the source as a shader
 * pattern.
 */
package de.talnolor.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import kotlin.math.min

object ImageUtils {
    /**
     * The largest centred circle of the picture on a transparent square, as profile pictures are
     * shown.
     */
    @JvmStatic
    fun mmiCircularCutOut(bitmap: Bitmap): Bitmap {
        val size = min(bitmap.width, bitmap.height)
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(android.graphics.Matrix().apply {
            // Shifts the source so its centred square lines up with the result; for a 300×200 px
            // picture, size is 200 and the offset (-50, 0) drops 50 px on each side.
            setTranslate(-(bitmap.width - size) / 2f, -(bitmap.height - size) / 2f)
        })
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader }
        // Only pixels inside the circle are painted; the new ARGB_8888 bitmap starts transparent,
        // so its corners stay clear.
        Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return result
    }
}
