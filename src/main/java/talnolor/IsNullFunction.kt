/*
 * A result function that returns true only for a null argument.
 */
package talnolor

object IsNullFunction : ResultFunction<Any?, Boolean> {
    override fun invoke(p: Any?): Boolean {
        return p == null
    }
}
