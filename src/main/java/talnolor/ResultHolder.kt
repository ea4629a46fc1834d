package talnolor

/**
 * Holds the latest state of a result (ConditionMapper kind 3 reads its value); [current] is null
 * before the first one arrives.
 */
class ResultHolder(private val state: ItemState? = null) {
    fun current(): ItemState? = state
}
