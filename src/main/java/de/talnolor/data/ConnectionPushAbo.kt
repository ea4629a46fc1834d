/*
 * A push subscription for one connection. Most of its display values are read from the current
 * connection and reqParams each time they are asked for. The two checksums are taken once, when
 * the object is built. createCopy and setBaimEnabled follow the same pattern as the interval
 * subscription.
 */
package de.talnolor.data

import talnolor.AbstractPushAbo
import talnolor.BaimSettings
import talnolor.Connection
import talnolor.ConnectionRequestParams
import talnolor.DateTime
import talnolor.OperationDays
import talnolor.WeekdayCounter

data class ConnectionPushAbo @JvmOverloads constructor(
    var connection: Connection,
    var reqParams: ConnectionRequestParams,
    val baimCtxRecon: String? = null
) : AbstractPushAbo(), BaimSettings, WeekdayCounter {
    var isNavigationAbo: Boolean = false
    override var id: String = ""
    /**
     * Set only at construction, so assigning a new connection afterwards leaves both checksums
     * describing the old one.
     */
    var checksum: String? = connection.getChecksum()
    var checksumAnyDay: String? = connection.getChecksumAnyDay()

    override val aboStartDate: DateTime?
        get() = reqParams.date

    override val destinationLocationName: String
        get() = connection.getArrivalStop().location.name.orEmpty()

    override val operationDaysText: String
        get() = connection.operationDays.id

    /**
     * Null unless operationDays is an OperationDays instance.
     */
    override val selectableWeekdaysBitfield: String?
        get() = (connection.operationDays as? OperationDays)?.selectableWeekdaysBitfield

    override val startLocationName: String
        get() = connection.getDepartureStop().location.name.orEmpty()

    override val timetableBegin: DateTime?
        get() = connection.operationDays.firstStop

    override val timetableEnd: DateTime?
        get() = connection.operationDays.lastStop

    override fun createCopy(): AbstractPushAbo {
        // The copy gets a new ConnectionRequestParams built from this one, while the connection
        // object is passed on as the same instance.
        val copy = ConnectionPushAbo(connection, ConnectionRequestParams(reqParams), baimCtxRecon)
        copy.isNavigationAbo = isNavigationAbo
        copyInto(copy)
        return copy
    }
    /**
     * Built from the same three constructor values that the generated equals compares. The id,
     * isNavigationAbo and both checksums are left out.
     */
    override fun hashCode(): Int {
        var result = connection.hashCode()
        result = 31 * result + reqParams.computeHash(0)
        result = 31 * result + (baimCtxRecon?.hashCode() ?: 0)
        return result
    }

    override fun setBaimEnabled(enabled: Boolean) {
        // Both subscription types write the same option key, so the setting behaves the same way
        // for either.
        reqParams.setOption("baim", if (enabled) "completeBarrierfree" else "notBarrierfree", true)
    }
}
