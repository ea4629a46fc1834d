package talnolor

import android.app.Activity
import android.webkit.JavascriptInterface
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.web.TicketStorage
import java.util.function.Consumer

/**
 * The JavaScript interface "WebViewTicketing" of the ticket web pages: a page hands over a bought
 * ticket (stored in TicketStorage) and asks for addresses to load in the same web view. The other
 * arguments are the shop's optional hooks (navigation, login, payment, tracking, headers), unused here.
 */
class WebTicketingBridge(
    lifecycleOwner: LifecycleOwner,
    private val activity: Activity,
    navigation: TalnolorViewNavigation?,
    login: Any?,
    payment: Any?,
    tracking: Any?,
    account: Any?,
    headers: Map<String, String>,
    reconstructionKey: String?,
    private val loadUrl: Consumer<String>,
) {
    /** Stores a ticket given as JSON (the fields of de.talnolor.ticketing.Ticket). */
    @JavascriptInterface
    fun saveTicket(json: String) {
        TicketStorage.getInstance().add(Gson().fromJson(json, Ticket::class.java))
    }

    /** Loads the address in the ticket's web view. */
    @JavascriptInterface
    fun openUrl(url: String) {
        activity.runOnUiThread { loadUrl.accept(url) }
    }
}
