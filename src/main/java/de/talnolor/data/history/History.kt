package de.talnolor.data.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.Location
import talnolor.Connection
import talnolor.ConnectionRequestParams
import talnolor.RequestParams
import talnolor.SerializationConverters
import talnolor.StationTableRequestParams

/** One history entry: the stored [data], whether the user made it a favorite, and when it was last used. */
class HistoryItem<T>(val data: T, val isFavorite: Boolean = false, val timestamp: Long = System.currentTimeMillis()) {
    /** Identifies the entry in a list: a location entry by its location, others by their data. */
    val key: String get() = (data as? SmartLocation)?.location?.serialize() ?: data.toString()
}

/**
 * One history list, newest first. Favorites stay until removed; other entries beyond [capacity]
 * drop off the end. [liveItems] follows every change. A list with a [store] is kept there after
 * every change and read from it at the start. [same] tells entries that stand for one another.
 */
class HistoryRepository<T>(private val capacity: Int, private val store: HistoryStore<T>? = null,
                           private val same: (T, T) -> Boolean = { a, b -> a == b }) {
    private val list = ArrayList<HistoryItem<T>>(store?.load().orEmpty())
    private val live = MutableLiveData<List<HistoryItem<T>>>(ArrayList(list))

    val liveItems: LiveData<List<HistoryItem<T>>>
        get() = live

    fun getItems(): List<HistoryItem<T>> = synchronized(list) { ArrayList(list) }

    /** [getItems] as a property. */
    val items: List<HistoryItem<T>>
        @JvmName("itemList") get() = getItems()

    fun getItem(data: T): HistoryItem<T>? = synchronized(list) { list.firstOrNull { same(it.data, data) } }

    /** Adds [data] at the top, replacing an equal entry (which keeps its favorite mark). */
    fun put(data: T, favorite: Boolean? = null) = change {
        val old = list.firstOrNull { same(it.data, data) }
        list.remove(old)
        list.add(0, HistoryItem(data, favorite ?: old?.isFavorite ?: false))
        var plain = list.count { !it.isFavorite }
        while (plain > capacity) {
            list.remove(list.last { !it.isFavorite }); plain--
        }
    }

    fun remove(data: T) = change { list.removeAll { same(it.data, data) } }

    /**
     * Marks the entry equal to [data] as a favorite or not, keeping its place; marking data that is
     * not in the list adds it at the top, unmarking it does nothing.
     */
    fun markAsFavorite(data: T, favorite: Boolean) = change {
        val index = list.indexOfFirst { same(it.data, data) }
        if (index >= 0) {
            val old = list[index]
            list[index] = HistoryItem(old.data, favorite, old.timestamp)
        } else if (favorite) {
            list.add(0, HistoryItem(data, true))
        }
    }

    /** Puts [data] in place of every entry, in its order (e.g. a copy read from the cloud). */
    fun replaceAll(data: List<T>) = change { list.clear(); data.mapTo(list) { HistoryItem(it) } }

    /** Reads the list again from its store (if it has one) and publishes it. */
    fun reload() = change { store?.let { list.clear(); list.addAll(it.load()) } }

    private fun change(block: () -> Unit) {
        val snapshot = synchronized(list) { block(); ArrayList(list).also { store?.save(it) } }
        // On the main thread the change shows at once; a posted value waits for the next loop.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) live.value = snapshot else live.postValue(snapshot)
    }
}

/** The app's histories: searched locations, the quick-access dial, requests and saved connections. */
object History {
    private val locations = HistoryRepository(30, HistoryStore.smartLocations("history_locations"))
    private val quickAccess = HistoryRepository(Int.MAX_VALUE, HistoryStore.smartLocations("history_quickaccess"))
    /** Requests that ask the same, whatever the time, are one entry. */
    private val requests = HistoryRepository(30, HistoryStore.requests("history_requests"), ::sameRequest)
    private val stationTableRequests = HistoryRepository(30, HistoryStore<StationTableRequestParams>("history_stationtable_requests",
        { it.serialize(0) }, { RequestParams.deserialize(StationTableRequestParams::class.java, it) }), ::sameRequest)

    private fun sameRequest(a: RequestParams, b: RequestParams) = a.serialize(1) == b.serialize(1)
    /** Saved connections are kept as "<request time in ms> <connection JSON>". */
    private val connections = HistoryRepository(Int.MAX_VALUE, HistoryStore<ConnectionEntry>("history_connections",
        { "${it.requestTimestamp} ${SerializationConverters.connectionToString(it.connection)}" },
        { ConnectionEntry(SerializationConverters.connectionFromString(it.substringAfter(' ')), it.substringBefore(' ').toLong()) }))

    /** A saved connection and when the request that found it was made. */
    private class ConnectionEntry(val connection: Connection, val requestTimestamp: Long) {
        override fun equals(other: Any?): Boolean = other is ConnectionEntry && other.connection.checksum == connection.checksum
        override fun hashCode(): Int = connection.checksum.hashCode()
    }

    @JvmStatic
    fun getLocationHistory(): HistoryRepository<SmartLocation> = locations

    /** The kept connection requests, newest first. */
    @JvmStatic
    fun getConnectionRequestHistory(): HistoryRepository<ConnectionRequestParams> = requests

    /** The kept departure board requests, newest first. */
    @JvmStatic
    fun getStationTableRequestHistory(): HistoryRepository<StationTableRequestParams> = stationTableRequests

    @JvmStatic
    fun getQuickAccessLocationHistory(): HistoryRepository<SmartLocation> = quickAccess

    @JvmStatic
    fun add(location: Location) = locations.put(location.asSmart())

    /** Keeps connection and departure board requests (a copy); other kinds of request are not kept. */
    @JvmStatic
    fun add(request: RequestParams) {
        if (request is ConnectionRequestParams) requests.put(ConnectionRequestParams(request))
        if (request is StationTableRequestParams) stationTableRequests.put(RequestParams.deserialize(StationTableRequestParams::class.java, request.serialize(0)))
    }

    @JvmStatic
    fun add(connection: Connection, requestTimestamp: Long) = connections.put(ConnectionEntry(connection, requestTimestamp))

    @JvmStatic
    fun isStored(connection: Connection): Boolean = connections.getItem(ConnectionEntry(connection, 0)) != null

    /** When the request of the saved [connection] was made, 0 if it is not saved. */
    @JvmStatic
    fun getConnectionRequestTimestamp(connection: Connection): Long =
        connections.getItem(ConnectionEntry(connection, 0))?.data?.requestTimestamp ?: 0

    /** Deletes the entries of [location], whatever name the user gave it. */
    @JvmStatic
    fun delete(location: Location) = locations.getItems().filter { it.data.location == location }.forEach { locations.remove(it.data) }

    @JvmStatic
    fun delete(request: ConnectionRequestParams) = requests.remove(request)

    @JvmStatic
    fun markAsFavorite(request: ConnectionRequestParams, favorite: Boolean) = requests.markAsFavorite(request, favorite)

    @JvmStatic
    fun delete(request: StationTableRequestParams) = stationTableRequests.remove(request)

    @JvmStatic
    fun markAsFavorite(request: StationTableRequestParams, favorite: Boolean) = stationTableRequests.markAsFavorite(request, favorite)

    /** Publishes every list again (after the stores were changed from outside). */
    @JvmStatic
    fun reloadAll() {
        for (repository in listOf(locations, quickAccess, requests, stationTableRequests, connections)) repository.reload()
    }
}
