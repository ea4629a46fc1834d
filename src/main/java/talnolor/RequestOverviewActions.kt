package talnolor

/** What the request screen's actions change on the request: its date and time. */
interface RequestOverviewActions {
    var products: DateTime?
}

/** What the request screen tells the request's view model about its own layout. */
interface RequestOverviewSource {
    var excludeVias: Boolean
}
