package talnolor

/** What IteratorProvider walks: the standard library's Iterable (the function is the stdlib's `{ it.iterator() }` of flatten). */
typealias IterableSource = Iterable<*>
