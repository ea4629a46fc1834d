package talnolor

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Equality depends on noticeType alone. Notices that differ only in icon, texts, button flag or
 * listeners count as equal.
 */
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
            // Only the type is compared. A list therefore holds at most one notice per NoticeType
            // when it checks membership with equals.
            return other.noticeType == noticeType
        }
        // super is Any, so this is an identity check and is always false for null or other types.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // The hash covers every field, including the mutable isFirstEntry and listeners, so
        // setting them changes the hash.
        var result = noticeType.hashCode()
        result = 31 * result + iconRes
        result = 31 * result + noticeRes
        result = 31 * result + actionButtonTextRes
        result = 31 * result + showActionButton.hashCode()
        result = 31 * result + isFirstEntry.hashCode()
        result = 31 * result + (onActionButtonClickListener?.hashCode() ?: 0)
        result = 31 * result + (onCloseButtonClickListener?.hashCode() ?: 0)
        return result
    }

    override fun toString() =
        "LocationSearchNotice(noticeType=$noticeType, iconRes=$iconRes, noticeRes=$noticeRes, actionButtonTextRes=$actionButtonTextRes, showActionButton=$showActionButton, isFirstEntry=$isFirstEntry, onActionButtonClickListener=$onActionButtonClickListener, onCloseButtonClickListener=$onCloseButtonClickListener)"
}
