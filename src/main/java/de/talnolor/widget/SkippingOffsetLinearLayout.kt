package de.talnolor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A linear layout under the system bars: it draws [offsetDrawable] over the strip the bars cover
 * ([systemInsets].top), so the bars show it behind them.
 */
class SkippingOffsetLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /** The system bar insets last applied. */
    val systemInsets = Rect()
    var offsetDrawable: Drawable? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val drawable = offsetDrawable ?: return
        drawable.setBounds(0, 0, width, systemInsets.top)
        drawable.draw(canvas)
    }
}
