package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import de.talnolor.android.map.R

/**
 * The legend of the reachability shown for a location: the walking time it covers, from 0 up to
 * the configured maximum, or a spinner while the reachability loads.
 */
class ReachabilityLegendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val rangeView = TextView(context)
    private val progress = ProgressBar(context)

    init {
        orientation = HORIZONTAL
        addView(rangeView)
        addView(progress)
        progress.visibility = View.GONE
        setMaxDuration(0)
    }

    /** The longest walk the legend covers, in minutes. */
    fun setMaxDuration(minutes: Int) {
        rangeView.text = context.getString(R.string.haf_map_reachability_legend, minutes)
    }

    /** While loading, the spinner stands in for the range. */
    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        rangeView.visibility = if (loading) View.GONE else View.VISIBLE
    }
}
