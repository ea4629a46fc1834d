package talnolor

abstract class KeyedContext {
    /**
     * A map of [Key] to Element for the context.
     */
    val map: LinkedHashMap<Key<*>, Any?> = LinkedHashMap()

    /**
     * Get the element for the given [key], or `null` if it is not present.
     */
    abstract operator fun <T> get(key: Key<T>): T?

    interface Key<T>

    /**
     * An empty [KeyedContext] that returns `null` for every key.
     */
    object EmptyKeyedContext : KeyedContext() {
        // Ignores map, so entries put into it are never returned.
        override fun <T> get(key: Key<T>): T? = null
    }
}
