package talnolor

/** A push subscription as the dispatchers name it. */
typealias PushSubscription = AbstractPushAbo
