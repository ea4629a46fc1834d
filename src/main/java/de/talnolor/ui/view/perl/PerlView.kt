package de.talnolor.ui.view.perl

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/** A piece of the line drawn down a connection's details (a "perl"), in the colour of what it stands for. */
class PerlView(context: Context) : View(context) {
    private val paint = Paint().apply { strokeWidth = 8f }

    var lineColor = Color.GRAY
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        paint.color = lineColor
        canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), paint)
    }
}
