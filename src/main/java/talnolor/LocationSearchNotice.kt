/*
 * Holds one notice for a location search list: its type, optional icon, text and button-label
 * resources, whether an action button shows, and mutable click listeners. Equality and hashing
 * look only at noticeType, so a set or list lookup treats any two notices of the same type as the
 * same entry, whatever their resources or listeners.
 */
package talnolor

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class LocationSearchNotice(
    val noticeType: NoticeType,
    @DrawableRes val iconRes: Int = 0,
    @StringRes val noticeRes: Int = 0,
    @StringRes val actionButtonTextRes: Int = 0,
    val showActionButton: Boolean = false
) {
    var isFirstEntry = false
    var onActionButtonClickListener: View.OnClickListener? = null
    var onCloseButtonClickListener: View.OnClickListener? = null

    override fun equals(other: Any?): Boolean {
        if (other is LocationSearchNotice) {
            return other.noticeType == noticeType
        }
        // Anything that is not a LocationSearchNotice falls back to identity comparison, which is
        // false here because other cannot be this object.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // As equals, the hash covers the type alone.
        return noticeType.hashCode()
    }

    override fun toString() =
        "LocationSearchNotice(noticeType=$noticeType, iconRes=$iconRes, noticeRes=$noticeRes, actionButtonTextRes=$actionButtonTextRes, showActionButton=$showActionButton, isFirstEntry=$isFirstEntry, onActionButtonClickListener=$onActionButtonClickListener, onCloseButtonClickListener=$onCloseButtonClickListener)"
}
