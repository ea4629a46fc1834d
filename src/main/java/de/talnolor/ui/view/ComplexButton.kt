package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** A button of several lines: a title (with a description for accessibility) over a summary. */
class ComplexButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val title = TextView(context)
    private val summary = TextView(context)

    init {
        orientation = VERTICAL
        isClickable = true
        addView(title)
        addView(summary)
        setSummaryText(null)
        // A title given in the layout (android:text).
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply { title.text = getText(0) }.recycle()
    }

    fun setTitleText(text: CharSequence?) {
        title.text = text
    }

    fun setTitleDescription(description: CharSequence?) {
        title.contentDescription = description
    }

    /** The summary line; it hides while empty. */
    fun setSummaryText(text: CharSequence?) {
        summary.text = text
        summary.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setDescription(text: CharSequence?) = setSummaryText(text)
}
