package talnolor

import de.talnolor.ui.view.perl.PerlView
import de.talnolor.utils.PerlUpdater

/**
 * A foldable group of stop rows in a connection's details (the intermediate stops of a section):
 * while [expanded], its [perls] are coloured with the others by [perlContainer], placed after
 * [anchorPerl] as perls of section [perlOptions] (see PerlExpandListener).
 */
class ExpandableGroup(
    @JvmField val perls: Array<PerlView?>,
    @JvmField val anchorPerl: PerlView?,
    @JvmField val perlOptions: Int,
    @JvmField var perlContainer: PerlUpdater?
) {
    @JvmField var expanded = false
}
