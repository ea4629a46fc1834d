package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import talnolor.ConnectionItem

/** A connection's row; [externalLink] is its tariff's link to an external shop (null: none). */
class ConnectionView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var externalLink: ConnectionItem? = null
}
