package de.talnolor.utils

/** Helpers of the tariff views. */
object TariffUtils {
    /**
     * What closes a part of a spoken description: ". " unless the text so far already ends with a
     * full stop (then a space), nothing for an empty text.
     */
    @JvmStatic
    fun getContentDescEndSymbol(text: CharSequence): String = when {
        text.isEmpty() -> ""
        text.endsWith(".") -> " "
        else -> ". "
    }
}
