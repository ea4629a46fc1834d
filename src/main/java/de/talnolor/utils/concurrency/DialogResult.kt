package de.talnolor.utils.concurrency

/** The button that closed a dialog; CANCELED when it was closed by back or a touch outside. */
enum class DialogResult {
    POSITIVE,
    NEUTRAL,
    NEGATIVE,
    CANCELED
}
