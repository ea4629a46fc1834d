package de.talnolor.utils

import android.content.Context
import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Text helpers: strings looked up by resource name, HTML to styled text.
 */
object TalnolorTextUtils {
    /**
     * The string resource named [name], or [fallback] when the name is null or no such string
     * exists.
     */
    @JvmStatic
    fun getResourceStringByName(context: Context, name: String?, fallback: String?): String? {
        val id = if (name.isNullOrEmpty()) 0 else context.resources.getIdentifier(name, "string", context.packageName)
        return if (id != 0) context.getString(id) else fallback
    }

    /**
     * The string resource named [name], or else the string [fallbackResId] (null for a fallback
     * id of -1 or 0).
     */
    @JvmStatic
    fun getResourceStringByName(context: Context, name: String?, fallbackResId: Int): String? =
        getResourceStringByName(context, name, if (fallbackResId > 0) context.getString(fallbackResId) else null)

    @JvmStatic
    fun nullToEmpty(text: CharSequence?): CharSequence = text ?: ""

    /** The HTML as styled text, paragraphs separated by a single line break. */
    @JvmStatic
    fun fromHtml(html: String?): Spanned = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
}
