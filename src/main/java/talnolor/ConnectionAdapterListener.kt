package talnolor

import de.talnolor.tracking.Webbug

/**
 * What the overview's rows do: header and footer ask for earlier and later ones; a connection opens its details
 * through ActionClickListener2 kind 7, which reaches the overview as [screen].
 */
class ConnectionAdapterListener(val screen: ConnectionOverviewFragment) : ConcessionList {
    fun onPageRequest(action: RequestAction) {
        screen.viewModel.request(action, false)
        Webbug.trackEvent("tripplanner-overview-" + action.name.lowercase() + "-pressed")
    }
}

/** The overview's listener as the click dispatchers name it (ActionClickListener2 kinds 7 and 9). */
typealias ConnectionClickListener = ConnectionAdapterListener

/** What a connection row's tariff link hands its tap to (the overview's listener). */
interface ConcessionList

/** Opens a tariff's action (shop, web page ...) as the tariff buttons do. */
typealias TariffLinkHandler = TariffActionRouter
