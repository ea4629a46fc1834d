package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout

/**
 * The search button of a request screen; where offline search is offered, a switch beside it
 * chooses the offline engine.
 */
class OnlineOfflineSearchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** A search asked for, online or offline. */
    fun interface SearchListener {
        fun onSearch(offline: Boolean)
    }

    /** The online/offline switch changed (true: online). */
    fun interface OnModeChangedListener {
        fun onCheckedChanged(checkboxChecked: Boolean)
    }

    var searchListener: SearchListener? = null
        private set
    private val offlineSwitch = CheckBox(context)

    init {
        val button = Button(context)
        button.text = context.getString(de.talnolor.spf.R.string.haf_search)
        button.setOnClickListener(talnolor.DispatchingClickListener(28, this))
        addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        offlineSwitch.text = context.getString(de.talnolor.spf.R.string.haf_offline)
        offlineSwitch.visibility = if (talnolor.AppConfig2.instance.searchMethod == de.talnolor.app.MainConfig.SearchMethod.OFFLINE) VISIBLE else GONE
        addView(offlineSwitch)
    }

    fun setOnSearchListener(listener: SearchListener?) {
        searchListener = listener
    }

    fun isOffline(): Boolean = offlineSwitch.isChecked
}
