package talnolor

/** A connection reminder's row: its connection's first departure and last arrival. */
class ReminderItem(val reminder: ReminderSettings, departure: CharSequence?, arrival: CharSequence?, subtitle: CharSequence?) :
    SubscriptionItem(reminder, departure, arrival, subtitle) {
    override fun getEditVisible() = false
}
