package talnolor

/** One button of a [ButtonBarView]. */
class ButtonModel(val label: CharSequence)
