package talnolor

import androidx.activity.ComponentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Start-up task: while someone is logged in, the quick-access locations ("take me there") are
 * synced with the cloud's data safe (CloudTakeMeThereSync).
 */
class LocationHistorySyncTask : StartupTask(ServiceTask.NORMAL) {
    override suspend fun run(activity: BaseActivity) {
        updateHistory(this, activity)
    }

    companion object {
        /** Pushes the local entries or pulls the cloud's, as CloudTakeMeThereSync decides. */
        @JvmStatic
        suspend fun updateHistory(task: LocationHistorySyncTask, activity: ComponentActivity?): Any {
            if (activity != null && CloudManager.isLoggedIn()) {
                withContext(Dispatchers.IO) { CloudTakeMeThereSync(activity).sync() }
            }
            return Unit
        }
    }
}
