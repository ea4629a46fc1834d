package talnolor

/** A connection screen's callback; calling it runs [action]. */
class ConnectionCallbacksImpl(private val action: () -> Unit) {
    operator fun invoke() = action()
}
