package talnolor

/**
 * Something with buttons that stand for an index (a row's actions): an [IndexedClickListener] hands the
 * clicked button's index to [listener].
 */
interface IndexedItemContainer {
    fun interface Listener {
        fun onIndexClicked(index: Int)
    }

    /** Null: the clicks are ignored. */
    val listener: Listener?
}
