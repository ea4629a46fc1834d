/*
 * One filter choice with a display title, an optional icon, an enabled flag and optional numeric
 * bounds.
 */
package de.talnolor.data

import de.talnolor.proguard.Keep

@Keep
data class ProductFilterOption(
    val value: String,
    val title: String,
    val icon: StyledProductIcon?,
    val isEnabled: Boolean,
    val minValue: Int?,
    val maxValue: Int?
) {

    fun getValueAsInt(): Int {
        // A non-numeric value such as "abc" yields 0 rather than throwing.
        return try { value.toInt() } catch (e: NumberFormatException) { 0 }
    }

    override fun toString(): String {
        return "'$title': $value"
    }
}
