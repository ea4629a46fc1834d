package de.talnolor.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import de.talnolor.data.StyledProductIcon

/** The product icon as a drawable: a rounded square in the icon's background colour; null without icon. */
fun StyledProductIcon?.asProductDrawable(context: Context): Drawable? = this?.let {
    val size = (24 * context.resources.displayMetrics.density).toInt()
    GradientDrawable().apply {
        setColor(it.backgroundColor)
        cornerRadius = size / 4f
        setSize(size, size)
    }
}
