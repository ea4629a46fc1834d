package talnolor

/** The information page of a tariff (argument EXTRA_URL_WEBVIEW) in a web view. */
class TariffInfoWebviewScreen : Refreshable() {
    override fun getUrl(): String = arguments?.getString("de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_URL_WEBVIEW") ?: ""
}
