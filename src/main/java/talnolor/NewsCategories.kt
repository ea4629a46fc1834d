package talnolor

/** The news channels to subscribe to: the news screen, whose menu subscribes a channel. */
typealias NewsCategories = NewsFeedScreen
