package de.talnolor.app.menu

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.menu.adapter.DrawerEntryHolder
import de.talnolor.notification.PushDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The side drawer's push entry (tag "push") follows the received push messages through the first
 * commit's PushEntryUpdater: its badge says unread (1) while a message is unread, read (2) while
 * there are messages, else it is hidden (3); with PUSH_DRAWER_HIGHLIGHT it is highlighted while one
 * is unread. The messages are read again on every UPDATE_UI broadcast (a message came, was read,
 * a subscription was deleted).
 */
object PushDrawerBadge {
    /** Keeps the drawer's push entry up to date while [activity] lives. */
    @JvmStatic
    fun follow(activity: ComponentActivity) {
        val dao = PushDatabase.getInstance(activity).pushEventDao()
        activity.lifecycleScope.launch {
            PushDatabase.uiUpdates(activity).collect {
                val events = withContext(Dispatchers.IO) { dao.getEvents(null) }
                update(events.isNotEmpty(), events.any { it.isNew() })
            }
        }
    }

    /** Hands the drawer its entries with the push entry's badge and highlight for [hasMessages] and [hasUnread]. */
    @JvmStatic
    fun update(hasMessages: Boolean, hasUnread: Boolean) {
        val holder = DrawerEntryHolder.getInstance()
        val entries = holder.getEntries()
        PushEntryUpdater.getBadgeUpdater().updateEntries(hasMessages, hasUnread, entries)
        PushEntryUpdater.getHighlightUpdater().updateEntries(hasMessages, hasUnread, entries)
        holder.setEntries(entries)
    }
}
