package talnolor

/** A control for choosing a time; its [Listener] hears each change. */
interface DateTimeSelector {
    fun interface Listener {
        /** [isInitiated]: the user made the change. */
        fun onTimeChanged(time: DateTime?, isInitiated: Boolean)
    }
}
