package de.talnolor.utils.extension

/**
 * How a date is written: NORMAL with weekday ("Mon, 04.03."), SHORT_NODAY without it
 * ("04.03."), DESCRIPTION spelled out for screen readers ("Monday, 4 March").
 */
enum class DateFormatType(internal val skeleton: String, internal val abbreviatedSkeleton: String) {
    NORMAL("EEEEddMM", "EEEddMM"),
    SHORT_NODAY("ddMM", "ddMM"),
    DESCRIPTION("EEEEdMMMM", "EEEEdMMMM")
}
