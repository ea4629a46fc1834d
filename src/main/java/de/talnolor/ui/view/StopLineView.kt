/*
 * Builds a connection-detail stop row in code: a PerlView strip, a time column, and a
 * name-and-details text column that takes the remaining width. setStop fills every part from one
 * StopInfo. It also resets both line halves to the section's style before any gap is applied, so a
 * reused row does not keep an earlier gap. A thin divider is drawn under the children once
 * setShowBottomDivider(true) has been called.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.ui.view.perl.PerlView
import de.talnolor.utils.StringUtils
import talnolor.StopInfo

/**
 * A stop row of a connection's details (layout haf_view_details_stop): the line ([perlView]) in the
 * section's style, the stop's time(s), its name, platform and messages. Without a neighbour the line
 * ends at the connection's first departure and last arrival.
 */
class StopLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val perlView = PerlView(context)
    private val timeView = TextView(context)
    private val nameView = TextView(context)
    private val detailsView = TextView(context)
    private val dividerPaint = Paint().apply { color = Color.LTGRAY }
    private var showBottomDivider = false

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
        val density = resources.displayMetrics.density
        // A 24 dp strip at full row height lets the line reach both row edges; at density 2 it is
        // 48 px wide.
        addView(perlView, LayoutParams((24 * density).toInt(), LayoutParams.MATCH_PARENT))
        timeView.minWidth = (64 * density).toInt()
        addView(timeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        texts.addView(nameView)
        texts.addView(detailsView)
        // Zero width with weight 1 gives the texts whatever the line and the time leave over.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setShowBottomDivider(show: Boolean) {
        showBottomDivider = show
        invalidate()
    }

    fun setStop(info: StopInfo) {
        val stop = info.stop
        val arrival = info.details?.timeText(true) ?: time(stop.arrivalTime)
        val departure = info.details?.timeText(false) ?: time(stop.departureTime)
        timeView.text = when {
            // An intermediate stop lists both times, dropping empty ones and showing an equal pair
            // once, so 10:02 and 10:02 give one line.
            info.intermediate -> listOf(arrival, departure).filter { it.isNotEmpty() }.distinct().joinToString("\n")
            info.showArrival -> arrival
            else -> departure
        }
        nameView.text = info.locationInfo?.location?.name ?: stop.location.name.orEmpty()
        nameView.setTypeface(null, if (info.isConnectionEnd) Typeface.BOLD else Typeface.NORMAL)
        // The arrival platform is used only when the row shows arrival without departure; walk
        // rows get no platform.
        val platform = if (info.walk) null else info.details?.platformText(info.showArrival && !info.showDeparture)
        val messages = info.details?.messages.orEmpty() + info.locationInfo?.messages.orEmpty()
        detailsView.text = (listOfNotNull(platform) + messages.map { it.head ?: it.text.orEmpty() }).joinToString("\n")
        detailsView.visibility = if (detailsView.text.isEmpty()) View.GONE else View.VISIBLE
        perlView.lineColor = info.resources.lineBackgroundColor
        perlView.setUpperLineStyle(info.resources.lineStyle)
        perlView.setLowerLineStyle(info.resources.lineStyle)
        // An end row showing only one time cuts the half without a ride; a departure-only start
        // row loses its upper half.
        if (info.isConnectionEnd && info.showArrival != info.showDeparture) {
            if (info.showDeparture) perlView.setUpperLineStyle(PerlView.LineStyle.GAP) else perlView.setLowerLineStyle(PerlView.LineStyle.GAP)
        }
        info.onStopClick?.let { setOnClickListener(it) }
        info.onInfoClick?.let { nameView.setOnClickListener(it) }
    }

    /**
     * Negative minutes mean no time and give "", which the intermediate case filters out.
     */
    private fun time(minutes: Int) = if (minutes < 0) "" else StringUtils.getStopTime(context, minutes, true)

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The divider is one dp tall along the bottom edge, drawn after and over the children.
        if (showBottomDivider) canvas.drawRect(0f, height - resources.displayMetrics.density, width.toFloat(), height.toFloat(), dividerPaint)
    }
}
