package talnolor

/**
 * An abo whose repeat days come from a timetable's operation days (connection and journey abos).
 */
interface WeekdayCounter {
    val aboStartDate: DateTime?
    val selectableWeekdaysBitfield: String?
    val operationDaysText: String?
    val timetableBegin: DateTime?
    val timetableEnd: DateTime?
}
