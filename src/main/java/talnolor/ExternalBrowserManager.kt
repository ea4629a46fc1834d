package talnolor

import android.content.Context

/** Opens a URL outside the app's own web view. */
interface ExternalBrowserManager {
    fun openUrl(context: Context, url: String)
}
