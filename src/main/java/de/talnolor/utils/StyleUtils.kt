package de.talnolor.utils

import de.talnolor.ui.view.perl.PerlView

/** Line styles shared by the connection views. */
object StyleUtils {
    /** A change between two rides is walked: its line is dotted, as walks are. */
    @JvmStatic
    fun getChangeLineStyle(): PerlView.LineStyle = PerlView.LineStyle.DOTTED
}
