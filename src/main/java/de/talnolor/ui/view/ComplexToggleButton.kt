package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/** A toggle with an icon over its title (a mobility map shortcut). */
class ComplexToggleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatCheckBox(context, attrs) {
    /** The icon over the title. */
    fun setImageResource(resId: Int) = setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0)
}
