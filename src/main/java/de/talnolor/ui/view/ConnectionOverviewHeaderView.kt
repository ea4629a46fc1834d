package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.spf.R
import de.talnolor.utils.StringUtils
import talnolor.ConnectionRequestParams

/** The overview's summary of its request: start, destination and, for a fixed time, the time (marked when it is the arrival). */
class ConnectionOverviewHeaderView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun applyConfiguration(params: ConnectionRequestParams?) = setData(params)

    fun setData(params: ConnectionRequestParams?) {
        text = if (params == null) "" else context.getString(
            R.string.haf_conn_overview_summary, params.start?.name.orEmpty(), params.destination?.name.orEmpty(),
            // A time searched as the arrival says so (the connections arrive by then).
            StringUtils.getRequestTimeText(context, params)
        )
    }
}
