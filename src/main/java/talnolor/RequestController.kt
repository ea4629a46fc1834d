package talnolor

import de.talnolor.data.Location

/**
 * Applies the departure board request screen's choices to the stored request (the [RequestStateStore] that
 * [config] holds) and tells [onChange] afterwards.
 */
class RequestController(
    screen: BaseFragment,
    navigation: TalnolorViewNavigation,
    private val config: ConfigAccessor,
    private val onChange: Runnable
) {
    fun onLocationResult(location: Location?, id: Int) = load(location, id)

    /** The station the user picked from a list becomes the request's station. */
    fun userChoice(item: SelectionItem) = load(item.location, 600)

    /**
     * A station result (600, or 500 for the nearby stations) becomes the request's station; null clears it. The
     * time, departure/arrival choice and options stay. A direction result (700) leaves the station as it is and
     * becomes the request's direction option instead (ClickActionListener kind 7: ANAB_OPT_DIRECTION_ONLY).
     */
    fun load(location: Location?, id: Int) {
        val store = config.target as RequestStateStore
        val current = store.request as StationTableRequestParams
        val request = RequestParams.parse(current.serialize(0)) as StationTableRequestParams
        if (id == 700) request.direction = location else request.location = location
        store.setRequest(request)
        onChange.run()
    }
}
