package talnolor

/** Click callbacks that DispatchingClickListener runs for every kind it has no branch of. */
object ClickCallbacks {
    /** An action run on a click. */
    fun interface Callback {
        fun execute()
    }
}
