/*
 * Stacks a title, a free text line and a full-width SeekBar vertically. Callers fill both texts
 * themselves, and the description changes only through setDescription, never with the slider's
 * progress.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/** A slider option: its title, the chosen value as text and the [seekBar] below. */
class DetailedSeekBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val title = TextView(context)
    private val description = TextView(context)
    /**
     * Public so callers set its range, progress and change listener directly.
     */
    val seekBar = SeekBar(context)

    init {
        orientation = VERTICAL
        addView(title)
        addView(description)
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTitle(text: String?) {
        title.text = text
    }

    fun setDescription(text: String?) {
        description.text = text
    }
}
