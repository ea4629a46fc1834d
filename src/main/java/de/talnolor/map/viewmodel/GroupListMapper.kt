/*
 * Maps a quick-selection state to its list of groups, and a null state yields null rather than an
 * empty list.
 */
package de.talnolor.map.viewmodel

import androidx.arch.core.util.Function
import de.talnolor.maps.pojo.QuickSelectionGroup
import talnolor.QuickSelectionState

internal class GroupListMapper : Function<QuickSelectionState?, List<QuickSelectionGroup>?> {
    override fun apply(selection: QuickSelectionState?): List<QuickSelectionGroup>? {
        return selection?.groups
    }
}
