package talnolor

import androidx.arch.core.util.Function

/*
 * The mappers ReminderViewModel derives its LiveData with. Each is one kind of a mapper family
 * whose other kinds the app does not use; [kind] is kept as the callers pass it.
 * The reminder flags: a reminder whose lead time is above 0 minutes is on and sets its bit.
 */

/** Kind 8: the board reminder's minutes to its bit (1), 0 when off. */
class BoardFlagFunction(val kind: Int) : Function<Int?, Int> {
    override fun apply(minutes: Int?): Int = if ((minutes ?: 0) > 0) 1 else 0
}

/** Kind 4: the change reminder's minutes to its bit (2), 0 when off. */
class ChangeFlagFunction(val kind: Int) : Function<Int?, Int> {
    override fun apply(minutes: Int?): Int = if ((minutes ?: 0) > 0) 2 else 0
}

/** Kind 9: the leave reminder's minutes (the walk to the stop) to its bit (4), 0 when off. */
class LeaveFlagFunction(val kind: Int) : Function<Int?, Int> {
    override fun apply(minutes: Int?): Int = if ((minutes ?: 0) > 0) 4 else 0
}

/** Kind 6: the check-out reminder's minutes to its bit (8), 0 when off. */
class CheckOutFlagFunction(val kind: Int) : Function<Int?, Int> {
    override fun apply(minutes: Int?): Int = if ((minutes ?: 0) > 0) 8 else 0
}

/** Kind 9: a reminder to the connection it belongs to. */
class ConnectionFunction(val kind: Int) : Function<ReminderSettings?, Connection?> {
    override fun apply(reminder: ReminderSettings?): Connection? = reminder?.connectionStore
}

/** Whether the reminder is on, as ConditionMapper's kind 9 reads it from a reminder. */
val ReminderSettings.value: Boolean
    get() = reminderEnabled
