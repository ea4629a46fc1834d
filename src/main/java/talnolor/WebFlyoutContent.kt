package talnolor

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Flyout content showing the page at [url] in a web view, loaded when the content is made (a geometry's URL may
 * come only after its flyout was shown).
 */
class WebFlyoutContent(context: Context, private val url: String) : FlyoutContent {

    /** Called when the page changed (finished loading), so the flyout can lay it out again. */
    var onContentChanged: (() -> Unit)? = null

    override val view: WebView = WebView(context).apply {
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                onContentChanged?.invoke()
            }
        }
    }

    init {
        view.loadUrl(url)
    }

    override fun onShow() {
        view.onResume()
    }

    override fun onHide() {
        view.onPause()
    }
}
