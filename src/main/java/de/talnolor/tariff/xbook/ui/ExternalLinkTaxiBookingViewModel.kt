package de.talnolor.tariff.xbook.ui

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.data.Location
import de.talnolor.utils.AppUtils
import talnolor.Connection
import talnolor.TalnolorViewNavigation

/**
 * A taxi for a trip, booked on the taxi provider's own page: [connection] is the trip the taxi
 * takes the user to or from, [link] the provider's booking page.
 */
class ExternalLinkTaxiBookingViewModel : ViewModel() {
    val connection = MutableLiveData<Connection?>()

    var link: String? = null

    /** Start and destination of the trip, null without a trip. */
    fun tripLocations(): Pair<Location?, Location?>? =
        connection.value?.let { it.departureStop?.location to it.arrivalStop?.location }

    /** Opens the booking page outside the app and leaves the shown screen; without a page or a viewer nothing happens. */
    fun callExternalLink(activity: Activity, navigation: TalnolorViewNavigation) {
        if (AppUtils.viewUrl(activity, link)) {
            navigation.close()
        }
    }
}
