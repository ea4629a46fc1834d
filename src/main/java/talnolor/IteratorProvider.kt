package talnolor

/**
 * Function form of iterator() for APIs that expect a Function1.
 */
object IteratorProvider : Function1<IterableSource, Iterator<*>> {
    override fun invoke(choicesSource: IterableSource): Iterator<*> {
        return choicesSource.iterator()
    }
}
