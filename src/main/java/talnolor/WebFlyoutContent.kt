package talnolor

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Flyout content showing the page at [url] in a web view, loaded when the flyout is first shown.
 */
class WebFlyoutContent(context: Context, private val url: String) : FlyoutContent {

    /** Called when the page changed (finished loading), so the flyout can lay it out again. */
    var onContentChanged: (() -> Unit)? = null

    private var loaded = false

    override val view: WebView = WebView(context).apply {
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                onContentChanged?.invoke()
            }
        }
    }

    override fun onShow() {
        if (!loaded) {
            loaded = true
            view.loadUrl(url)
        }
        view.onResume()
    }

    override fun onHide() {
        view.onPause()
    }
}
