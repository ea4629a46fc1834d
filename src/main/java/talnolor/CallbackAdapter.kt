package talnolor

/** Hands a chosen date and time on; [kind] 9: to the station table tabs of a [StationTableTabs.OptionsClickListener]. */
class CallbackAdapter(val kind: Int, val target: Any) {
    /** [date] null: now; [departure] false: the time is the arrival time. */
    fun onDateTimeSet(date: DateTime?, departure: Boolean) {
        val tabs = (target as StationTableTabs.OptionsClickListener).tabs()
        tabs.stateHolder.isActive = departure
        tabs.setDate(date)
    }
}
