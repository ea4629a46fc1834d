package talnolor

import de.talnolor.utils.merger.ConflictResolutionStrategy
import de.talnolor.utils.merger.SimpleMerger

/**
 * The data kept in step between this device and the cloud, one value per key, stored in the store "sync_data".
 * [dataKey] is the key of the data set synced now. Before the sync setup opens (DispatchingClickListener kind 19)
 * the current key's value is merged away (an entry with a null value), so the setup starts from nothing.
 */
class SyncDataManager private constructor() {
    /** One value under its key. */
    data class Entry(val key: String, val value: String?)

    /** The stored entries. */
    class Repository(private val store: KeyValueStore) {
        fun get(key: String): Entry = Entry(key, store[key])

        /**
         * Merges [mine] and [theirs] against [base] (a side still equal to the base takes the other's change, a
         * conflict is decided by [crs]) and stores the result under the key of whichever entry is given.
         */
        fun merge(mine: Entry?, theirs: Entry?, base: Entry?, crs: ConflictResolutionStrategy): Entry? {
            val key = (mine ?: theirs ?: base)?.key ?: return null
            val value = SimpleMerger<String?>().merge(mine?.value, theirs?.value, base?.value, false, crs)
            store.put(key, value)
            return Entry(key, value)
        }
    }

    val repository = Repository(KeyValueStores.open("sync_data"))
    /** The data set synced now: the logged-in user's. */
    val dataKey: String get() = "sync." + (CloudManager.getUserToken() ?: "local")

    companion object {
        private val shared by lazy { SyncDataManager() }

        @JvmStatic
        fun getInstance(): SyncDataManager = shared
    }
}
