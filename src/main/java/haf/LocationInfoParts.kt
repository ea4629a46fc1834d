package haf

import android.content.Context
import de.talnolor.data.Location
import talnolor.HimMessage
import java.util.concurrent.ConcurrentHashMap

/** A line disruption as the location info screen lists it: a message of the timetable server (HIM). */
typealias ConnectionInfoVO = HimMessage

/**
 * The line disruptions known on the device: the messages the timetable server gave with a
 * station's details (LocDetails), kept by station number until newer details of that station
 * replace them. Hidden messages are not kept.
 */
object TripDisruptions {
    private val byStation = ConcurrentHashMap<String, List<ConnectionInfoVO>>()

    /** Keeps the messages of the detailed [location] as the disruptions at its station. */
    @JvmStatic
    fun keep(location: Location) {
        byStation[location.stationNumber.toString()] = location.messages.orEmpty().filter { !it.isHidden }
    }

    /**
     * The disruptions at [station] (its number); with a [line], only those whose head names it,
     * e.g. "S2" finds "S2: track works".
     */
    @JvmStatic
    fun queryLineDisruptions(context: Context, line: String?, station: String): List<ConnectionInfoVO> =
        byStation[station].orEmpty().filter { line == null || it.head?.contains(line) == true }
}

/** A link to open outside the app: its [title] and [url]. */
class ExternalLink(val title: String, val url: String)

/** The links a screen offers to other apps and web pages for what it shows. */
object ExternalLinkProvider {
    enum class Screen { LOCATION_INFO }

    /** The links of [screen] for [location]: the link into another app the server gave for it, if any. */
    @JvmStatic
    fun getLinks(context: Context, screen: Screen, location: Location): List<ExternalLink> =
        listOfNotNull(location.interAppUrl?.takeIf { it.isNotEmpty() }?.let { ExternalLink(location.name ?: it, it) })
}

/**
 * The directory entry of a location (description, postal address, web address and an icon
 * name, drawable "haf_" + icon); [visible] while it has anything to show.
 */
class EditusInfo(
    val description: String?,
    val address: String?,
    val zipCity: String?,
    val url: String?,
    val icon: String?
) {
    val visible: Boolean
        get() = listOf(description, address, zipCity, url).any { !it.isNullOrEmpty() }
}
