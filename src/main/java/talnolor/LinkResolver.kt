package talnolor

import android.content.Context
import de.talnolor.utils.UrlUtils

/** Turns a configured link into the URL to open: system placeholders in it are filled in. */
object LinkResolver {
    @JvmStatic
    fun resolve(context: Context, url: String?): String = UrlUtils.replaceSystemParams(context, url)
}
