/*
 * True only when the state has an enabled selected item and the index is not negative, and a null
 * index counts as zero.
 */
package de.talnolor.map.viewmodel

import talnolor.QuickSelectionState

internal object QuickSelectionEnabledFilter : (Int?, QuickSelectionState?) -> Boolean {
    override fun invoke(index: Int?, group: QuickSelectionState?): Boolean {
        val item = group?.selectedItem()
        val itemEnabled = item != null && item.isEnabled
        return itemEnabled && (index ?: 0) > -1
    }
}
