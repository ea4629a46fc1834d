package talnolor

/**
 * A value that screens share: read with [get], replaced with [set] or changed in place with
 * [modify]. [events] carries every new value to its observers (posted, so any thread may change it).
 */
open class StateStore<T>(private var value: T) {
    val events = EventLiveData<T>()

    fun get(): T = value

    fun set(value: T) {
        this.value = value
        events.postValue(value)
    }

    fun modify(change: T.() -> Unit) {
        value.change()
        events.postValue(value)
    }
}
