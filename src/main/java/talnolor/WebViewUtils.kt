package talnolor

import android.content.Intent
import android.os.Message
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import de.talnolor.utils.AppUtils

/** Helpers of the app's web views. */
object WebViewUtils {
    /**
     * A page's request for a new window: only one the user asked for (a tap) is granted. The window
     * is a web view that is never shown; the first address it loads opens in the browser.
     */
    @JvmStatic
    fun openWindow(view: WebView, isUserGesture: Boolean, resultMsg: Message): Boolean {
        if (!isUserGesture) return false
        val window = WebView(view.context)
        window.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(w: WebView, request: WebResourceRequest): Boolean {
                AppUtils.viewUrl(view.context, request.url.toString(), Intent.FLAG_ACTIVITY_NEW_TASK)
                w.destroy()
                return true
            }
        }
        (resultMsg.obj as WebView.WebViewTransport).webView = window
        resultMsg.sendToTarget()
        return true
    }
}
