package talnolor

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import de.talnolor.spf.R
import de.talnolor.utils.UiUtils

/**
 * Searches the trip of a tariff request on its thread; the listener opens the result on the main
 * thread (or shows an error).
 */
class TariffSearchTask(private val holder: ViewModelHolder, private val request: TariffRequest, private val listener: TariffSearchListener) : Runnable {
    override fun run() {
        val connection = try {
            ConnectionRequester(listener.activity).search(request.toParams(), null).connections.firstOrNull()
        } catch (e: Exception) {
            null
        }
        request.connection = connection
        holder.value = connection
        Handler(Looper.getMainLooper()).post { listener.onSearchDone(request) }
    }
}

/**
 * Opens the result of a tariff search: its fares in a tariff result screen, closing the current
 * screen first when [close] is set, on top of the stack when [stack] is set, else in place of the
 * shown screen; a search without a trip shows an error.
 */
class TariffSearchListener(
    val activity: Activity,
    private val navigation: TalnolorViewNavigation,
    private val close: Boolean,
    private val screen: TariffResultScreen?,
    private val stack: Boolean = true,
) {
    fun onSearchDone(request: TariffRequest) {
        if (request.connection == null) {
            UiUtils.showToast(activity, activity.getString(R.string.haf_error_caption), Toast.LENGTH_LONG)
            return
        }
        if (close) navigation.close()
        val result = (screen ?: TariffResultScreen()).also { it.request = request }
        if (stack) navigation.show(result, 7) else navigation.replaceScreen(result, 7)
    }
}
