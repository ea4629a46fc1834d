package talnolor

import de.talnolor.data.Location

/** One row of a location's details (address, amount, charge level ...) filled from the location. */
interface ContentModule {
    /** Fills the row from [location]; whether it is shown. */
    fun updateContent(location: Location): Boolean

    /** Shows [text] (read out as [contentDescription]); whether the row is shown. */
    fun bindText(text: CharSequence?, contentDescription: CharSequence?): Boolean
}

/** The number a text holds (e.g. "1234.5"), null for none. */
fun String.parseNumber(): Float? = trim().toFloatOrNull()
