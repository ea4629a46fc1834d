package talnolor

/**
 * Hands a chosen date and time on; [kind] 9: to the station table tabs of a [StationTableTabs.OptionsClickListener],
 * 10: to the planner's request ([ConnectionRequestScreenActions.TimeController]).
 */
class CallbackAdapter(val kind: Int, val target: Any) {
    /** [date] null: now; [departure] false: the time is the arrival time. */
    fun onDateTimeSet(date: DateTime?, departure: Boolean) {
        if (kind == 10) return (target as ConnectionRequestScreenActions.TimeController).setTime(date, departure)
        val tabs = (target as StationTableTabs.OptionsClickListener).tabs()
        tabs.stateHolder.isActive = departure
        tabs.setDate(date)
    }
}
