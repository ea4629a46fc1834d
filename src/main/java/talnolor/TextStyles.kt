package talnolor

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.view.ViewCompat

/** Text styles set in code. */
object TextStyles {
    /** A section title: bold, and a heading for accessibility when [heading]. */
    @JvmStatic
    fun apply(view: TextView, heading: Boolean) {
        view.setTypeface(view.typeface, Typeface.BOLD)
        if (heading) ViewCompat.setAccessibilityHeading(view, true)
    }
}
