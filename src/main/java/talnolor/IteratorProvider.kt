/*
 * Function object returning an iterator over any given iterable.
 */
package talnolor

object IteratorProvider : Function1<Iterable<*>, Iterator<*>> {
    override fun invoke(choicesSource: Iterable<*>): Iterator<*> {
        return choicesSource.iterator()
    }
}
