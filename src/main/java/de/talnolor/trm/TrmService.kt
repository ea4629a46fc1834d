package de.talnolor.trm

/** The ad and tracking service (TRM): the app hands it parameters of what the user looks at. */
interface TrmService {
    /** A parameter that holds until it is set again, e.g. the shown connection group. */
    fun setTempParam(key: String, value: String?)
}
