package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A row of the connection history (connections the user kept). ActionInvoker's default kind formats a
 * connection's departure time in its context.
 */
open class ConnectionHistoryItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
