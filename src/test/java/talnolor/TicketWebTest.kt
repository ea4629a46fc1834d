package talnolor

import android.net.Uri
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

/** New windows of the ticket web pages. */
@RunWith(RobolectricTestRunner::class)
class TicketWebTest {
    @Test
    fun onlyATappedNewWindowOpensItsAddressInTheBrowser() {
        val app = RuntimeEnvironment.getApplication()
        val page = WebView(app)
        val transport = page.WebViewTransport()
        val client = TicketWebChromeClient()
        assertFalse(client.onCreateWindow(page, false, false, Message.obtain(Handler(Looper.getMainLooper()), 0, transport)))

        client.onCreateWindow(page, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport))
        ShadowLooper.idleMainLooper()
        val window = transport.webView!!
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://localhost:8080/shop/terms")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(window).webViewClient.shouldOverrideUrlLoading(window, request)
        assertEquals("http://localhost:8080/shop/terms", shadowOf(app).nextStartedActivity.dataString)
    }
}
