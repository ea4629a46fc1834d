package talnolor

import android.content.Context
import de.talnolor.utils.UrlUtils

/** Addresses of tariff and shop pages with the app's system parameters filled in. */
object UrlHelper {
    @JvmStatic
    fun resolve(context: Context, url: String?): String? = UrlUtils.replaceSystemParams(context, url)
}
