package de.talnolor.tariff.xbook.ui

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.Location
import de.talnolor.utils.AppUtils
import talnolor.Connection
import talnolor.ConnectionRequestParams
import talnolor.ConnectionReconstruction
import talnolor.TalnolorViewNavigation

/**
 * A taxi for a trip, booked on the taxi provider's own page: [connection] is the trip the taxi
 * takes the user to or from, [link] the provider's booking page.
 */
class ExternalLinkTaxiBookingViewModel(application: Application) : AndroidViewModel(application) {
    val connection = MutableLiveData<Connection?>(null)

    var link: String? = null

    /** Start and destination of the trip, null without a trip. */
    fun tripLocations(): Pair<Location?, Location?>? =
        connection.value?.let { it.departureStop?.location to it.arrivalStop?.location }

    /** Searches the trip of [params] on the calling thread and makes its first connection the trip (none: no trip). */
    fun startConnectionSearch(params: ConnectionRequestParams) {
        connection.postValue(try {
            ConnectionReconstruction.reconstruct(getApplication(), params)
        } catch (e: Exception) {
            null
        })
    }

    /** Opens the booking page outside the app and leaves the shown screen; without a page or a viewer nothing happens. */
    fun callExternalLink(activity: Activity, navigation: TalnolorViewNavigation) {
        if (AppUtils.viewUrl(activity, link)) {
            navigation.close()
        }
    }

    companion object {
        /** A taxi can be booked for a trip with a first and a last stop. */
        @JvmStatic
        fun isBookable(connection: Connection?): Boolean = connection?.departureStop != null && connection.arrivalStop != null
    }
}
