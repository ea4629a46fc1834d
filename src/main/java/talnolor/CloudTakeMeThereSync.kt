package talnolor

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.core.content.edit

import com.google.gson.Gson

import de.talnolor.cloud.CdtCloudTakeMeThereItem
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryRepository
import de.talnolor.data.history.SmartLocation
import de.talnolor.utils.DateTimeUtils

class CloudTakeMeThereSync(private val activity: ComponentActivity) {
    /** The activity, whose lifecycle the sync runs in. */
    val owner: LifecycleOwner get() = activity
    val repository: HistoryRepository<SmartLocation> = History.getQuickAccessLocationHistory()
    private val prefs: SharedPreferences = activity.getSharedPreferences("de.talnolor.cdt_cloud_tmt", MODE_PRIVATE)
    private val jsonConverter = Gson()

    /**
     * @return the take me there items saved in the cloud
     */
    private fun readTakeMeThereItems(): List<SmartLocation> {
        // Gives each item a unique time
        val currentTimeMs = DateTimeUtils.getCurrentTimeMillis()
        val json = CloudManager.requestCloudData("cdt.takeMeThereEntries") ?: return emptyList()
        val dataSafeType = TakeMeThereItemListType().type
        // For example, three items read at 1000 ms get times 1000, 1001 and 1002.
        return jsonConverter.fromJson<List<CdtCloudTakeMeThereItem>?>(json, dataSafeType)
            ?.mapIndexed { index, cdtCloudTakeMeThereItem -> cdtCloudTakeMeThereItem.toSmartLocation(index + currentTimeMs) }
            ?: emptyList()
    }

    /**
     * Push the local take me there entries to the cloud if needed, otherwise pull them from the cloud if the cloud version has changed
     */
    fun sync() {
        try {
            val newCloudVersion = CloudManager.requestCloudData("cdt.takeMeThereVersion")
            val localVersion = prefs.getString("version", null)
            val needsPush = prefs.getBoolean("retry", false)
            val currentEntries = repository.getItems()

            // Push when the cloud has no version yet but local entries exist, or when an earlier
            // push failed and the cloud version has not changed since.
            if (newCloudVersion == null && currentEntries.isNotEmpty() || (localVersion == newCloudVersion && needsPush)) {
                pushToCloud()

            } else if (newCloudVersion != localVersion) {
                val newItems: List<SmartLocation> = readTakeMeThereItems()
                // The replacement runs later on the main thread, and the version is saved only
                // after it.
                Handler(Looper.getMainLooper()).post {
                    repository.replaceAll(newItems)
                    prefs.edit { putString("version", newCloudVersion) }
                }
            }
        } catch (e: CloudException) {
            Log.e("TMTSync", "unable to sync", e)
        }
    }

    /**
     * Overwrite the cloud take me there items in this order with the items saved in the local repository.
     */
    private fun pushToCloud() {
        // Set before uploading, so any failed step leaves retry true and the next sync pushes
        // again.
        prefs.edit { putBoolean("retry", true) }

        val takeMeThereItems = repository.getItems().map { CdtCloudTakeMeThereItem(it.data) }
        val takeMeThereJson = jsonConverter.toJson(takeMeThereItems)

        // 100 is used as status code when there is no user id
        val entriesUserId = CloudManager.getUserToken()
        val statusCode = if (!TextUtils.isEmpty(entriesUserId)) {
            CloudManager.client.saveDataSafeValue(entriesUserId, "cdt.takeMeThereEntries", takeMeThereJson).statusCode
        } else {
            100
        }
        // Only 0 counts as success; 100 (no user id) also aborts.
        if (statusCode != 0) {
            return
        }

        // The app version code becomes the cloud version and is compared as a string on the next
        // sync.
        val myVersion = AppVersion.instance.getVersionCode().toString()

        val versionUserId = CloudManager.getUserToken()
        val versionCode = if (!TextUtils.isEmpty(versionUserId)) {
            CloudManager.client.saveDataSafeValue(versionUserId, "cdt.takeMeThereVersion", myVersion).statusCode
        } else {
            100
        }
        if (versionCode != 0) {
            return
        }

        // Both values are stored only after the entries and the version were accepted.
        prefs.edit {
            putString("version", myVersion)
            putBoolean("retry", false)
        }
    }
}
