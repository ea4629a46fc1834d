package de.talnolor.utils

import android.graphics.Color
import de.talnolor.ui.view.perl.PerlView
import talnolor.Connection
import talnolor.ConnectionPartSection

/**
 * Colours the perls (line pieces) of a connection's details by what they stand for: a ride's dark, a walk's
 * and a change's light. Without recolouring they keep the colour they were drawn in.
 */
class PerlUpdater {
    private class Entry(val perl: PerlView, val sectionIndex: Int, val offset: Int)

    private val perls = ArrayList<Entry>()
    private var connection: Connection? = null
    private var recoloring = true

    /** A new connection drops the perls of the old one. */
    fun setConnection(connection: Connection?) {
        this.connection = connection
        perls.clear()
    }

    /** A perl between two sections (a change). */
    fun addPerl(perl: PerlView) = addPerl(perl, -1, 0)

    fun addPerl(perl: PerlView, sectionIndex: Int, offset: Int) {
        perls.add(Entry(perl, sectionIndex, offset))
    }

    /**
     * Puts [perl] (at [offset] in section [sectionIndex]) right after [anchor], or last when the
     * anchor is not kept; perls inserted after the same anchor from last to first end up in order.
     */
    fun insertPerlAfter(perl: PerlView, anchor: PerlView?, sectionIndex: Int, offset: Int) {
        val at = perls.indexOfFirst { it.perl === anchor }
        perls.add(if (at >= 0) at + 1 else perls.size, Entry(perl, sectionIndex, offset))
    }

    /** Forgets [perl] (e.g. its stop row was folded away). */
    fun deletePerl(perl: PerlView) {
        perls.removeAll { it.perl === perl }
    }

    fun disableRecoloring() {
        recoloring = false
    }

    fun update() {
        val shown = connection ?: return
        if (!recoloring) return
        for (entry in perls) {
            val section = if (entry.sectionIndex in 0 until shown.sectionCount) shown.getSection(entry.sectionIndex) else null
            entry.perl.lineColor = if (section is ConnectionPartSection) Color.DKGRAY else Color.LTGRAY
        }
    }
}
