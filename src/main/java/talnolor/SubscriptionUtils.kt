package talnolor

import de.talnolor.data.TalnolorDataTypes

/** Push subscriptions of connections. */
object SubscriptionUtils {
    /** Whether a push subscription exists for [connection] (its state is other than NO). */
    @JvmStatic
    fun isSubscribed(connection: Connection): Boolean =
        connection.getSubscriptionState() != TalnolorDataTypes.SubscriptionState.NO

    /** Whether [connection] is over: its arrival lies in the past. */
    @JvmStatic
    fun isExpired(connection: Connection): Boolean =
        connection.getDepartureDate().withTime(connection.getArrivalStop().arrivalTime).getMillis() < System.currentTimeMillis()
}
