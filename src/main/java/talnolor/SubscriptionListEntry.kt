package talnolor

/** A subscription's row as its section made it: [key] is the subscription, [isSelected] when it was the one picked. */
class SubscriptionListEntry(val key: Any?, val row: SubscriptionItem, val isSelected: Boolean)
