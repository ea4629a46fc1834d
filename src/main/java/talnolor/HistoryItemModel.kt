package talnolor

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * One entry of the push history: a message of [source] (a subscription with its events, or an
 * RSS channel). The natural order is newest first.
 */
class HistoryItemModel<T>(
    context: Context,
    val source: T,
    val title: String?,
    val text: String?,
    val date: DateTime?,
    val isNew: Boolean,
    val icon: Drawable?
) : Comparable<HistoryItemModel<*>> {
    override fun compareTo(other: HistoryItemModel<*>): Int = compareValues(other.date?.toMillis(), date?.toMillis())
}
