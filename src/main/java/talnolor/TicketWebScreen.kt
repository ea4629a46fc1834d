package talnolor

/** The web content screen under the name the ticket screen providers use. */
typealias WebContentScreen = TicketWebScreen

/**
 * The ticket web shop (or billing page) in a web view. The shop address gets the product to buy
 * (target), the connection's reconstruction key and the tariff label and provider as parameters.
 */
class TicketWebScreen : Refreshable() {
    companion object {
        @JvmStatic
        fun newInstance(url: String?, target: String?, reconstructionKey: String?, tariffLabel: String?, provider: String?, showRefresh: Boolean) =
            create(url, target, reconstructionKey, tariffLabel, provider, showRefresh)

        @JvmStatic
        fun createInstance(url: String?, target: String?, reconstructionKey: String?, tariffLabel: String?, provider: String?, showRefresh: Boolean) =
            create(url, target, reconstructionKey, tariffLabel, provider, showRefresh)

        @JvmStatic
        fun create(url: String?, target: String?, reconstructionKey: String?, tariffLabel: String?, provider: String?, showRefresh: Boolean): TicketWebScreen {
            val uri = android.net.Uri.parse(url ?: "").buildUpon()
            mapOf("product" to target, "recon" to reconstructionKey, "tariff" to tariffLabel, "provider" to provider)
                .forEach { (key, value) -> if (!value.isNullOrEmpty()) uri.appendQueryParameter(key, value) }
            return TicketWebScreen().apply {
                arguments = android.os.Bundle().apply {
                    putString(Refreshable.ARG + "URL", uri.build().toString())
                    putBoolean(Refreshable.ARG + "SHOW_REFRESH_BUTTON", showRefresh)
                }
            }
        }
    }
}
