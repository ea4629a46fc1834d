/*
 * Runs two Robolectric tests of ticket web pages. The first checks that TicketWebChromeClient
 * makes no window without a user gesture, and that with one it hands a WebView back through the
 * WebViewTransport whose client opens a tapped address as an outside activity. The second opens an
 * HTML ticket from the overview row and checks the page's HTML and base URL. It then stores a
 * ticket through the page's JavaScript bridge. TicketStorage is a process-wide singleton, so the
 * test clears it before each step it asserts on.
 */
package talnolor

import android.net.Uri
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.web.TicketStorage
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Ticket web pages: an HTML ticket with its bridge, and their new windows. */
@RunWith(RobolectricTestRunner::class)
class TicketWebTest {
    @Test
    fun onlyATappedNewWindowOpensItsAddressInTheBrowser() {
        val app = RuntimeEnvironment.getApplication()
        val page = WebView(app)
        val transport = page.WebViewTransport()
        val client = TicketWebChromeClient()
        // The third argument is the user-gesture flag; with it false the client returns false, so
        // no window is created and the transport stays unused.
        assertFalse(client.onCreateWindow(page, false, false, Message.obtain(Handler(Looper.getMainLooper()), 0, transport)))

        client.onCreateWindow(page, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport))
        // Idling the main looper runs what was posted for the message's main-looper handler before
        // the transport's webView is read.
        ShadowLooper.idleMainLooper()
        val window = transport.webView!!
        // The request comes from a gesture on the main frame, the case in which the window's
        // client hands the address on.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://localhost:8080/shop/terms")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(window).webViewClient.shouldOverrideUrlLoading(window, request)
        // The address must arrive as the data of a started activity's intent, not be loaded in the
        // new window.
        assertEquals("http://localhost:8080/shop/terms", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun htmlTicketShowsInItsWebViewWhoseBridgeStoresBoughtTickets() {
        val activity = de.talnolor.spf.StartApp.launch() as NavigationActivity
        TicketStorage.getInstance().tickets.clear()
        val now = System.currentTimeMillis()
        // Valid from one second ago until fifty seconds ahead, so the ticket counts as current
        // when the overview reads it.
        TicketStorage.getInstance().add(Ticket().apply { id = "T1"; name = "Day ticket"; validFrom = now - 1000; validUntil = now + 50000
            ticketObjectType = Ticket.TicketType.HTML; ticketObject = "<p>Day ticket</p>" })
        // The ticket's page opens from its row in the tickets overview (as in TicketsTest).
        val overview = TicketOverviewScreen()
        activity.menuDelegate.navigate(overview, null, 7)
        val list = (overview.requireView() as android.view.ViewGroup).getChildAt(0) as android.widget.ListView
        // Polls up to 100 times with a 10 ms sleep (about one second). Each pass idles the looper
        // and measures and lays out the list so it builds its rows; once a row exists the body is
        // skipped.
        for (i in 0 until 100) if (list.childCount == 0) { Thread.sleep(10); ShadowLooper.idleMainLooper(); list.measure(0, 0); list.layout(0, 0, 1080, 2000) }
        list.getChildAt(0).findViewById<android.view.View>(de.talnolor.spf.R.id.button_tariff_buy).performClick()
        ShadowLooper.idleMainLooper()
        val screen = activity.menuDelegate.activeScreen as TicketWebFragment
        val web = shadowOf(screen.requireView() as WebView)
        assertEquals("Day ticket", screen.title)
        assertEquals("<p>Day ticket</p>", web.lastLoadDataWithBaseURL.data)
        // The HTML is loaded with this base URL, so relative links in a ticket resolve against the
        // shop address.
        assertEquals("http://localhost:8080/shop", web.lastLoadDataWithBaseURL.baseUrl)

        // Cleared again so the assertion below sees only the ticket the bridge saves.
        TicketStorage.getInstance().tickets.clear()
        (web.getJavascriptInterface("WebViewTicketing") as WebTicketingBridge).saveTicket("""{"id":"T2","name":"Week ticket"}""")
        // The bridge registered as "WebViewTicketing" parsed the JSON into a Ticket and added it
        // to the same singleton storage.
        assertEquals(listOf("Week ticket"), TicketStorage.getInstance().tickets.map { it.name })
    }
}
