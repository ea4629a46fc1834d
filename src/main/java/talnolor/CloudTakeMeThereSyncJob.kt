package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs [CloudTakeMeThereSync.sync] off the main thread in a coroutine. */
class CloudTakeMeThereSyncJob(private val sync: CloudTakeMeThereSync, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.IO) { sync.sync() }
}
