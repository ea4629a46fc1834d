package talnolor

import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pauses the overview's push subscription until the end of today ([pause]), or resumes it, on
 * the push server. A failure is told with [message], the action that was asked for.
 */
class PauseTodayRequest(
    private val screen: ConnectionOverviewFragment,
    private val pause: Boolean,
    private val message: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val abo = screen.aboViewModel.abo.value ?: return
        val previousLimit = abo.pauseLimit
        abo.pauseLimit = if (pause) DateTime().withTime(24 * 60 - 1) else null
        val context = screen.requireContext().applicationContext
        try {
            withContext(Dispatchers.IO) { TalnolorSubscriptionRequest(context).store(abo) }
        } catch (e: Exception) {
            abo.pauseLimit = previousLimit
            UiUtils.showToast(context, message)
        }
    }
}
