package talnolor

/**
 * A value built from a [Builder]'s configuration; [LazyFactoryLambda] builds a new one on each call.
 */
class ConfiguredValue(@JvmField val value: Any?) {
    /** Collects the configuration and builds the value from it. */
    fun interface Builder {
        fun build(): Any?
    }
}
