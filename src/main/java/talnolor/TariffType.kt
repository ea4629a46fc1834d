package talnolor

/**
 * How a tariff is bought or shown: links (external, another app, in-app web view, universal link), an
 * app screen (APP_CTX), a ticket shop (web shop, Bytemark, EOS library/DB/mobile shop), a booking
 * (XBOOK), a POST in a web view, or nothing. Bundled types are sold by a shop SDK bundled with the app.
 */
class TariffType private constructor(private val name: String, val isBundled: Boolean = false) {
    override fun toString() = name

    // Constants rather than an enum: the router's `when` over the kinds leaves some out on purpose.
    companion object {
        @JvmField val URL_EXT = TariffType("URL_EXT")
        @JvmField val URL_APP = TariffType("URL_APP")
        @JvmField val URL_INT = TariffType("URL_INT")
        @JvmField val URL_INT_OVERLAY = TariffType("URL_INT_OVERLAY")
        @JvmField val URL_INT_EMBEDDED = TariffType("URL_INT_EMBEDDED")
        @JvmField val URL_UNIVERSAL = TariffType("URL_UNIVERSAL")
        @JvmField val APP_CTX = TariffType("APP_CTX")
        @JvmField val TARIFF_XBOOK = TariffType("TARIFF_XBOOK")
        @JvmField val POST_REQUEST = TariffType("POST_REQUEST")
        @JvmField val WITHOUT_CONTENT = TariffType("WITHOUT_CONTENT")
        @JvmField val TARIFF_WITH_WEB = TariffType("TARIFF_WITH_WEB")
        @JvmField val TARIFF_WITH_BYTEMARK = TariffType("TARIFF_WITH_BYTEMARK")
        @JvmField val TARIFF_WITH_LIB = TariffType("TARIFF_WITH_LIB")
        @JvmField val TARIFF_WITH_DB = TariffType("TARIFF_WITH_DB", true)
        @JvmField val TARIFF_WITH_EOS = TariffType("TARIFF_WITH_EOS", true)
        @JvmField val TARIFF_WITH_EOS_MOBILE_SHOP = TariffType("TARIFF_WITH_EOS_MOBILE_SHOP", true)
    }
}

/** One way to reach a tariff: its type and its Base64 target (URL, app id, screen name, JSON). */
class TariffPart(val type: TariffType?, val data: String?)

/**
 * The ways to reach a tariff, best first: [head] and the fallbacks in [parts], with the connection
 * ([context]) and location ([target]) they belong to.
 */
class TariffChain(
    val head: TariffPart?,
    val parts: MutableList<TariffPart>,
    val context: Connection?,
    val label: String?,
    val target: de.talnolor.data.Location?,
    val provider: String?,
    val key: String?,
)
