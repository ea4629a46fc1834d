package talnolor

/** The push centre (subscriptions and messages), under the name the dispatchers use. */
typealias PushOverviewScreen = PushHistoryScreen
