package de.talnolor.ui.view.perl

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.View

/**
 * A piece of the line drawn down a connection's details (a "perl"), in the colour of what it stands for. Its
 * upper and lower half can differ (a stop row: the arriving ride above, the walk or change that follows below).
 */
class PerlView(context: Context) : View(context) {
    /** The stroke of a half: NONE and SOLID draw a plain line, DOTTED a dotted one, GAP none (cancelled). */
    enum class LineStyle { NONE, SOLID, DOTTED, GAP }

    private val paint = Paint().apply { strokeWidth = 8f }
    private val dots = DashPathEffect(floatArrayOf(8f, 8f), 0f)
    private var upperColor = Color.GRAY
    private var lowerColor = Color.GRAY
    private var upperStyle = LineStyle.NONE
    private var lowerStyle = LineStyle.NONE

    /** The colour of both halves. */
    var lineColor = Color.GRAY
        set(value) {
            field = value
            upperColor = value
            lowerColor = value
            invalidate()
        }

    fun setUpperLineColor(color: Int) {
        upperColor = color
        invalidate()
    }

    fun setLowerLineColor(color: Int) {
        lowerColor = color
        invalidate()
    }

    fun setUpperLineStyle(style: LineStyle) {
        upperStyle = style
        invalidate()
    }

    fun setLowerLineStyle(style: LineStyle) {
        lowerStyle = style
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        drawHalf(canvas, upperColor, upperStyle, 0f, height / 2f)
        drawHalf(canvas, lowerColor, lowerStyle, height / 2f, height.toFloat())
    }

    private fun drawHalf(canvas: Canvas, color: Int, style: LineStyle, top: Float, bottom: Float) {
        if (style == LineStyle.GAP) return
        paint.color = color
        paint.pathEffect = if (style == LineStyle.DOTTED) dots else null
        canvas.drawLine(width / 2f, top, width / 2f, bottom, paint)
    }
}
