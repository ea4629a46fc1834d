package talnolor

/**
 * A connection reminder's row: its connection's first departure and last arrival. A reminder has
 * no edit action of its own (AddReminderCallbacks.onItemEdit); its edit button is the tap that
 * queues the reminder's edit job (the section's click, AddReminderCallbacks.onItemClick).
 */
class ReminderItem(val reminder: ReminderSettings, departure: CharSequence?, arrival: CharSequence?, subtitle: CharSequence?) :
    SubscriptionItem(reminder, departure, arrival, subtitle) {
    override val listener: SelectableEntry.Listener?
        get() = section?.let { s -> SelectableEntry.Listener { s.click(it as SubscriptionItem) } }
}
