package de.talnolor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The line beside the start and destination fields: a dot at each end and, with vias, one between. */
class AbAnIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF444444.toInt(); strokeWidth = 2 * resources.displayMetrics.density }
    private var drawViaIcon = false

    /** Whether the via dot shows. */
    fun setDrawViaIcon(draw: Boolean) {
        drawViaIcon = draw
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val x = width / 2f
        val r = Math.min(width, height / 6).toFloat() / 2
        canvas.drawLine(x, r * 2, x, height - r * 2, paint)
        canvas.drawCircle(x, r * 2, r, paint)
        canvas.drawCircle(x, height - r * 2, r, paint)
        if (drawViaIcon) canvas.drawCircle(x, height / 2f, r * 0.7f, paint)
    }
}
