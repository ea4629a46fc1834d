package talnolor

import androidx.lifecycle.MutableLiveData
import de.talnolor.cloud.model.MMIPersonalData
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.merger.ConflictResolutionStrategy

/**
 * The user's personal data, kept in the cloud's data safe under "personalData". [data] holds the
 * copy last read or saved.
 */
class PersonalDataRepository private constructor() {
    val syncManager = CloudSyncManager(PersonalDataStore())
    val data = EventLiveData<MMIPersonalData?>()
    /** A save hands the saved data here. */
    val resultHandler: MutableLiveData<MMIPersonalData?> get() = data

    /** Reads the cloud's copy in the background into [data]. */
    fun load() = ConcurrencyUtils.runOnBackgroundThread {
        data.postValue(syncManager.load() as MMIPersonalData?)
    }

    /** A save's outcome: the saved data to [handler]; to [result] NONE, or the status as a service error. */
    class ResultCallback(@JvmField val handler: MutableLiveData<MMIPersonalData?>, @JvmField val result: MutableLiveData<Any?>) {
        fun onResult(status: Int, saved: Any?) {
            if (status == 0) handler.postValue(saved as MMIPersonalData?)
            result.postValue(if (status == 0) ErrorData(ErrorData.ErrorType.NONE) else ErrorData(ErrorData.ErrorType.SERVICE, status.toString()))
        }
    }

    companion object {
        private var instance: PersonalDataRepository? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): PersonalDataRepository = instance ?: PersonalDataRepository().also { instance = it }
    }
}

/** Tells a save's outcome (server status, saved value) to the repository's callback. */
class SaveListener(@JvmField val syncManager: CloudSyncManager, @JvmField val callback: PersonalDataRepository.ResultCallback) {
    fun onSaved(status: Int, saved: Any?) = callback.onResult(status, saved)
}

/**
 * Keeps one data-safe value ([store]'s key) of the logged-in user in step with the cloud. The
 * copy last read or written is kept per user in [localStore]; it is the base of the merge.
 */
class CloudSyncManager(@JvmField val store: CloudDataStore) {
    val localStore: KeyValueStore = KeyValueStores.open("cloud_sync")

    private fun baseKey(): String = store.key + "." + CloudManager.getUserToken()

    /** The cloud's value (null when there is none), kept as the new base; the kept base when it cannot be read. */
    fun load(): Any? = try {
        val text = CloudManager.requestCloudData(store.key)
        localStore.put(baseKey(), text)
        store.deserialize(text)
    } catch (e: CloudException) {
        store.deserialize(localStore[baseKey()])
    }

    /**
     * In the background: merges [value] (mine) with the cloud's value (theirs) against the base in
     * [base], writes the result to the cloud and, once accepted, to [base]; then tells [listener]
     * the status (100 when the cloud could not be read).
     */
    fun save(value: Any?, listener: SaveListener, base: KeyValueStore, crs: ConflictResolutionStrategy) =
        ConcurrencyUtils.runOnBackgroundThread {
            var status = 100
            var merged: Any? = null
            try {
                val theirs = store.deserialize(CloudManager.requestCloudData(store.key))
                merged = store.merger.merge(value, theirs, store.deserialize(base[baseKey()]), false, crs)
                val text = store.serialize(merged)
                status = CloudManager.client.saveDataSafeValue(CloudManager.getUserToken(), store.key, text).statusCode
                if (status == 0) base.put(baseKey(), text)
            } catch (e: CloudException) {
            }
            listener.onSaved(status, merged)
        }
}
