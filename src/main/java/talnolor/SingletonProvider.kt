/*
 * A function object that always returns KeyedContext.EmptyKeyedContext when invoked.
 */
package talnolor

internal object SingletonProvider: () -> Any {
    override fun invoke(): Any {
        return KeyedContext.EmptyKeyedContext
    }
}
