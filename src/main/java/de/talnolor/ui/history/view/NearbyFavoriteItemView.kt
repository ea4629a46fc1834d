/*
 * Connection request history row that, after the parent fills it, forbids deletion and hides the
 * favorite control the parent just turned on.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet

import de.talnolor.data.history.HistoryItem

import talnolor.ConnectionRequestParams

class NearbyFavoriteItemView(context: Context, attrs: AttributeSet?) :
    ConnectionRequestHistoryItemView(context, attrs) {
    override fun setHistoryItem(item: HistoryItem<ConnectionRequestParams>) {
        super.setHistoryItem(item)
        setDeleteAllowed(false)
        controlsView.setShowFavorite(false)
    }
}
