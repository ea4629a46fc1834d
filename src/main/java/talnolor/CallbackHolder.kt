package talnolor

/** A callback that belongs to [owner] (the view or screen it acts for). */
open class CallbackHolder(val owner: Any)
