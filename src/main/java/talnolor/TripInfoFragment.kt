package talnolor

/** The trips of a request from a chosen time on: [refresh] searches them again from [date]. */
class TripInfoFragment : NetworkTripSelectionFragment() {
    var date = DateTime()

    fun refresh() {
        requestParams.setTime(date, requestParams.departureMode)
        search()
    }
}
