package talnolor

/** Receives the answer of a confirmation dialog: true when confirmed, false when declined. */
fun interface ConfirmationHandler {
    fun setResult(confirmed: Boolean)
}
