package talnolor

/** A key with its value, as bundles are built from (kotlin.Pair). */
typealias KeyValue<A, B> = Pair<A, B>
