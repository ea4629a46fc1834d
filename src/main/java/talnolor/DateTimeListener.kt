package talnolor

/** Hears the date and time confirmed in a [DateTimePickerDialog]. */
fun interface DateTimeListener {
    /** [date]: the chosen time; [isShortTerm]: the dialog's short-term flag, handed back unchanged. */
    fun onAction(date: DateTime?, isShortTerm: Boolean)
}
