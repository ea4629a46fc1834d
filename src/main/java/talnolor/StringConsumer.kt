/*
 * Forwards a String argument to the owning dialog's presenter and returns Unit.
 */
package talnolor

class StringConsumer(val owner: TextDialogFragment) : ResultFunction<Any, Any> {
    override fun invoke(p1: Any): Any {
        val it = p1 as String
        owner.presenter().submit(it)
        return Unit
    }
}
