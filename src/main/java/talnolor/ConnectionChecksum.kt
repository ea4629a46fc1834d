@file:JvmName("ConnectionChecksum")

package talnolor

import de.talnolor.data.TalnolorDataTypes
import java.security.MessageDigest

/**
 * A fingerprint of a connection: its stations and times section by section, plus the departure
 * date unless [type] is ANYDAY. Equal trips on the same day (ANYDAY: on any day) give the same text.
 */
fun computeChecksum(connection: Connection, type: TalnolorDataTypes.ConnectionChecksumType): String {
    val text = StringBuilder()
    if (type == TalnolorDataTypes.ConnectionChecksumType.NORMAL) {
        text.append(connection.departureDate?.format(false)).append('|')
    }
    for (i in 0 until connection.sectionCount) {
        val section = connection.getSection(i) ?: continue
        for (stop in listOf(section.departureStop, section.arrivalStop)) {
            text.append(stop.location.remoteId ?: stop.location.name).append(';')
                .append(stop.departureTime).append(';').append(stop.arrivalTime).append('|')
        }
    }
    return MessageDigest.getInstance("SHA-1").digest(text.toString().toByteArray())
        .joinToString("") { "%02x".format(it) }
}
