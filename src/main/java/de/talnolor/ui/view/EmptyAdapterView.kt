package de.talnolor.ui.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** What a list shows without items: a text, or a progress indicator while the items load (progress mode). */
class EmptyAdapterView(context: Context) : LinearLayout(context) {
    private val progress = ProgressBar(context)
    private val text = TextView(context)

    init {
        addView(progress)
        addView(text)
        setProgressMode(false)
    }

    fun setText(value: CharSequence?) {
        text.text = value
    }

    fun setProgressMode(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        text.visibility = if (loading) View.GONE else View.VISIBLE
    }
}
