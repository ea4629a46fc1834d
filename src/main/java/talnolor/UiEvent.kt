package talnolor

/** A user action a screen passes to its view model: its [name] (e.g. "REOPEN") and [data], if any. */
data class UiEvent(val name: String, val data: Any?)
