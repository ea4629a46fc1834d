package de.talnolor.utils

import android.content.Context
import androidx.core.content.ContextCompat
import de.talnolor.spf.R
import de.talnolor.ui.view.perl.PerlView
import talnolor.ConnectionPartSection
import talnolor.LineStyleInfo
import talnolor.Section

/**
 * How a section's line (its perls) is drawn in the connection details: in its style's colour
 * ([lineBackgroundColor]; haf_perl_default where the style has none) and stroke ([lineStyle]).
 */
open class StyledLineResourceProvider(val context: Context, val style: LineStyleInfo, private val color: Int) {
    open val lineBackgroundColor: Int
        get() = if (color != 0) color else ContextCompat.getColor(context, R.color.haf_perl_default)

    open val lineStyle: PerlView.LineStyle
        get() = PerlView.LineStyle.valueOf(style.lineStyle.name)

    companion object {
        /** A ride in its product's colour, a walk in its own detail style (dotted where the server says so); solid without one. */
        @JvmStatic
        fun forDetails(context: Context, section: Section): StyledLineResourceProvider {
            val style = section.detailStyle ?: LineStyleInfo()
            val icon = style.icon ?: (section as? ConnectionPartSection)?.icon
            return StyledLineResourceProvider(context, style, icon?.backgroundColor ?: 0)
        }
    }
}
