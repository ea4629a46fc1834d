package talnolor

import android.content.Context
import de.talnolor.utils.AppUtils

/** Hands the URL to the device's browser; used when no Custom Tabs manager is on the class path. */
class DefaultExternalBrowserManager : ExternalBrowserManager {
    override fun openUrl(context: Context, url: String) {
        AppUtils.viewUrl(context, url)
    }
}
