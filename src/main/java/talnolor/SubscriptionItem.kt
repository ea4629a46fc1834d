package talnolor

import android.graphics.drawable.Drawable
import android.view.View
import de.talnolor.spf.R

/**
 * The row of one subscription in the push centre: from [departure] to [arrival] (a channel or
 * region has only the first), [subtitle] below. Expanded, it shows the action buttons its
 * section's callbacks serve; a badge marks unread messages.
 */
open class SubscriptionItem(
    private val subscription: Any,
    private val departure: CharSequence?,
    private val arrival: CharSequence?,
    private val subtitle: CharSequence?,
) : ListAdapter.ListItem(2), SelectableEntry, ClickableListItem {
    /** A news feed's row: the channel's name over its description, the feed's unread count on the badge. */
    constructor(feed: RouteInfo) : this(feed, feed.channel.name, null, feed.channel.description) {
        unreadCount = feed.getUnreadCount()
    }

    /** The subscription shown, for rows that read it as their own type. */
    @JvmField
    protected val item: Any = subscription

    @JvmField
    var expanded = false

    @JvmField
    var dividerVisible = true

    /** The section showing this row; it routes the row's actions to its callbacks. */
    @JvmField
    var section: SubscriptionSection<*>? = null

    /** The edit button hands this row to its section's edit action. */
    override val listener: SelectableEntry.Listener?
        get() = section?.let { s -> SelectableEntry.Listener { s.edit(it as SubscriptionItem) } }

    override val data: Any get() = this

    /** The details button (DispatchingClickListener kind 20) hands this row to its section, which opens it. */
    override val clickListener: ClickableListItem.Listener?
        get() = section?.let { s -> ClickableListItem.Listener { s.open(it as SubscriptionItem) } }

    /** The count of unread messages. */
    @JvmField
    var unreadCount = 0

    /** The subscription shown: the push server's abo, a reminder or a news channel. */
    fun getSubscription(): Any = subscription

    fun getDeparture() = departure

    fun getArrival() = arrival

    fun getSubtitle() = subtitle

    /** 0: a subscription's subtitle style, 1: a news channel's. */
    open fun getSubtitleType() = 0

    open fun getIcon(): Drawable? = null

    open fun getContentDescription(): CharSequence? = listOfNotNull(departure, arrival, subtitle).joinToString(", ")

    open fun getFlagText(): String? = null

    fun getFlagVisibility() = if (getFlagText() == null) View.GONE else View.VISIBLE

    open fun getOptionsText(): String? = null

    fun getOptionsVisibility() = if (getOptionsText() == null) View.GONE else View.VISIBLE

    fun getBadgeVisible() = unreadCount > 0

    fun getBadgeBackground() = R.drawable.haf_ic_push_badge_unread

    open fun getMessagesVisible() = false

    open fun getDetailsVisible() = true

    open fun getAlternativesVisible() = false

    open fun getEditVisible() = true

    open fun getDeleteVisible() = true

    /** The menu row's texts and states (a news feed's row sets its own); by default read from the row above. */
    open fun getTitle(): String? = departure?.toString()

    open fun getDescription(): String? = subtitle?.toString()

    open fun getDateText(): String? = null

    open fun getStatusText(): CharSequence? = null

    open fun getStatusVisibility() = View.GONE

    open fun getInfoText(): CharSequence? = null

    open fun getInfoVisibility() = View.GONE

    open fun getBadgeResource() = if (unreadCount > 0) getBadgeBackground() else 0

    open fun getMaxLines() = 2

    open fun isDeletable() = getDeleteVisible()

    open fun isClickable() = true

    open fun isEnabled() = true

    open fun isChecked() = false

    open fun isUnread() = unreadCount > 0

    open fun isExpandable() = true

    override fun isSameItem(other: ListAdapter.ListItem) = areItemsTheSame(other)

    override fun isSameContent(other: ListAdapter.ListItem) = areContentsTheSame(other)

    open fun areItemsTheSame(other: ListAdapter.ListItem) = other is SubscriptionItem && other.subscription == subscription

    open fun areContentsTheSame(other: ListAdapter.ListItem) = other is SubscriptionItem && isSameItem(other) && other.expanded == expanded &&
            other.unreadCount == unreadCount && other.departure == departure && other.arrival == arrival && other.subtitle == subtitle
}

/** A row whose button hands [entry] to [listener] (the push centre's messages button). */
interface EntryItem {
    fun interface Listener {
        fun onEntrySelected(entry: Any?)
    }

    val listener: Listener?

    val entry: Any?
}

/** A row whose button hands [data] to [listener] (the push centre's edit button). */
interface SelectableEntry {
    fun interface Listener {
        fun onEntrySelected(data: Any?)
    }

    val listener: Listener?

    val data: Any?
}
