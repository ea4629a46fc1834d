package talnolor

/** Makes the push centre's row for one subscription (a feed, a channel ...). */
fun interface SubscriptionItemFactory {
    fun createAdapter(item: Any?): SubscriptionItem
}
