/*
 * Ignores its list and always returns null, because the value field stays null.
 */
package talnolor

class ListToValueFunction : (List<*>) -> ValueHolder<Any>? {
    private val value: ValueHolder<Any>? = null

    override fun invoke(list: List<*>): ValueHolder<Any>? {
        return value
    }
}
