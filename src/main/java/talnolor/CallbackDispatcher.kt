package talnolor

/**
 * Hands the time confirmed in a [DateTimePickerDialog] on; kind 12 (a schedule screen) passes it
 * to the target, which must be a [DateTimeListener].
 */
class CallbackDispatcher(private val kind: Int, private val target: Any) : DateTimeListener {
    override fun onAction(date: DateTime?, isShortTerm: Boolean) {
        when (kind) {
            else -> (target as DateTimeListener).onAction(date, isShortTerm)
        }
    }
}
