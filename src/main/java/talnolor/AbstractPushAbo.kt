package talnolor

/**
 * Base of the push subscriptions (connection, interval, journey and region abos): the settings the
 * push server keeps for every subscription, whatever it watches.
 */
abstract class AbstractPushAbo {
    /** Server id; empty until the push server stored the subscription. */
    abstract var id: String
    var status: Status? = Status.ACTIVE
    /** Seven flags, Monday first. */
    var selectedWeekdays: BooleanArray? = null
    var partDescription: String? = null
    var monitorFlags: List<String>? = null
    var endDate: DateTime? = null
    var subscribedChannelIds: List<String>? = null
    var noSound: Boolean = false
    /** Paused until this time (pause today); null when not paused. */
    var pauseLimit: DateTime? = null
    var notifyDepartureWithoutRTMin: Int = 0
    var notifyLeadTime: Int = 0
    var notifyInitialDelay: Int = 0

    open val startLocationName: String?
        get() = null

    open val destinationLocationName: String?
        get() = null

    abstract fun createCopy(): AbstractPushAbo

    /** Adds the monitor flags of [flags] (joined by ',') to those set. */
    fun addMonitorFlags(flags: String) {
        monitorFlags = (monitorFlags.orEmpty() + flags.split(',').map { it.trim() }.filter { it.isNotEmpty() }).distinct()
    }

    /** Copies the base settings into [other]; subclasses add their own fields. */
    open fun copyInto(other: AbstractPushAbo) {
        other.id = id
        other.status = status
        other.selectedWeekdays = selectedWeekdays?.copyOf()
        other.partDescription = partDescription
        other.monitorFlags = monitorFlags
        other.endDate = endDate
        other.subscribedChannelIds = subscribedChannelIds
        other.noSound = noSound
        other.pauseLimit = pauseLimit
        other.notifyDepartureWithoutRTMin = notifyDepartureWithoutRTMin
        other.notifyLeadTime = notifyLeadTime
        other.notifyInitialDelay = notifyInitialDelay
    }

    enum class Status { ACTIVE, PAUSED }
}
