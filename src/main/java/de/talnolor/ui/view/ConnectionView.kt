package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.spf.R
import talnolor.ActionClickListener2
import talnolor.ConcessionList
import talnolor.Connection
import talnolor.ConnectionItem
import talnolor.ConnectionRequestParams
import talnolor.StopTimeBinder
import talnolor.TariffActionRouter

/** A connection's row; [externalLink] is its tariff's link to an external shop (null: none). */
class ConnectionView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var externalLink: ConnectionItem? = null

    /**
     * Shows [connection] of the request [requestParams]: its times (StopTimeBinder) and, when its tariff has a key,
     * the tariff's link (as the map flyout's external link), whose tap goes to [tariffListener] (ActionClickListener2
     * kind 9).
     */
    fun setConnection(requestParams: ConnectionRequestParams?, connection: Connection, tariffListener: ConcessionList?) {
        StopTimeBinder(context, this, connection, requestParams).bind()
        externalLink = connection.tariff?.tariffKey?.let { TariffActionRouter.getConsiderExternalLink(it, null) }
        val link = findViewById<TextView>(R.id.text_connection_tariff_link)
        link.visibility = if (externalLink != null) View.VISIBLE else View.GONE
        link.setOnClickListener(ActionClickListener2(9, this, tariffListener))
    }
}
