package talnolor

import android.content.Context

/**
 * Names the messages a message list of the tariff and station views shows (lists by key, e.g.
 * "TariffDetailsFareHeader"): the message tags of the list. A message belongs to a list when it
 * carries the list's key among its tags.
 */
class TariffTextLoader private constructor() {
    /** The tags whose messages the list [key] shows; none for no key. */
    fun getTexts(key: String?): List<String> = listOfNotNull(key)

    fun load(key: String?): List<String> = getTexts(key)

    fun get(key: String?): List<String> = getTexts(key)

    fun getMessages(key: String?): List<String> = getTexts(key)

    companion object {
        private val instance = TariffTextLoader()

        @JvmStatic
        fun getInstance(context: Context): TariffTextLoader = instance

        @JvmStatic
        fun from(context: Context): TariffTextLoader = instance
    }
}
