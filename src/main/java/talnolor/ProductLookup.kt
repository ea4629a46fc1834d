package talnolor

/** Finds the ticket shop product a tariff part names. */
object ProductLookup {
    /**
     * The product [target] when the tariff's product configuration (product ids, comma separated)
     * lists it; none without a configuration or target.
     */
    @JvmStatic
    fun lookup(config: String?, target: String?, tariffKey: String?, type: TariffType): String? =
        target?.takeIf { config != null && it.isNotEmpty() && it in config.split(',').map(String::trim) }
}

/** A shop product handed to the ticket shop SDK. */
class ProductWrapper(val product: String)
