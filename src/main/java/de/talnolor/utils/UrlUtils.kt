package de.talnolor.utils

import android.content.Context
import talnolor.UrlFactory

/**
 * Configured URLs made ready to open: placeholders such as "{lang}" are filled in
 * (see UrlFactory.localize).
 */
object UrlUtils {
    @JvmStatic
    fun replaceSystemParams(context: Context, url: String?): String = UrlFactory.localize(context, url)

    @JvmStatic
    fun prepareUrl(context: Context, url: String?): String = replaceSystemParams(context, url)
}
