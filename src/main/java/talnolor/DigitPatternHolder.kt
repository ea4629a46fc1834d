/*
 * Holds a regular expression pattern that matches one decimal digit.
 */
package talnolor

class DigitPatternHolder : PatternBase() {
    @JvmField
    val pattern: String = "\\d"
}
