package talnolor

import android.os.Bundle
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** What the overview's rows do: a connection opens its details, header and footer ask for earlier and later ones. */
class ConnectionAdapterListener(val screen: ConnectionOverviewFragment) : ConcessionList {
    /**
     * The details screen finds the request and the selection in the overview's view model when
     * that one has a scope, else in the activity's details scope.
     */
    fun onConnectionClick(entry: ConnectionAdapter.ConnectionEntry) {
        val scope = screen.arguments?.getString(OverviewViewModel.SCOPE_KEY) ?: OverviewViewModel.DETAILS_SCOPE
        val shared = OverviewViewModel.provide(screen.requireActivity(), null, scope)
        shared.requestParams.value = screen.viewModel.requestParams.value
        shared.selectConnection(entry.connection, entry.groupId)
        val details = ConnectionDetailsScreen()
        details.arguments = Bundle().apply { putString(OverviewViewModel.SCOPE_KEY, scope) }
        screen.showFragment(details)
    }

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
