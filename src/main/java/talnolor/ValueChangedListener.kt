package talnolor

/** Hears a yes/no state change, e.g. whether the reachability of a flyout's location is loading. */
fun interface ValueChangedListener {
    fun onValueChanged(newValue: Boolean)
}
