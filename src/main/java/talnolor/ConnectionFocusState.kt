/*
 * Immutable holder of a connection, its focused section and display flags.
 */
package talnolor

class ConnectionFocusState(
    val connection: Connection,
    val focusedSection: Section,
    val highlighted: Boolean,
    val expanded: Boolean,
    val interactive: Boolean
)
