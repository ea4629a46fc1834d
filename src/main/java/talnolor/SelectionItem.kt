package talnolor

import de.talnolor.data.Location

/** A station the user picked from a list on the departure board's request screen. */
class SelectionItem(val location: Location?)
