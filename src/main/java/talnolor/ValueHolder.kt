package talnolor

/** One value, compared by it (ByValueComparator). */
class ValueHolder<T> {
    @JvmField
    var value: T? = null
}

/** The requests waiting for a screen's view model. */
class PendingQueue<T>
