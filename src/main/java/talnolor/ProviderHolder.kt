/*
 * Holds one shared instance of each provider plus an empty-location stop, all created once when
 * the object is first used.
 */
package talnolor

import de.talnolor.data.Location

internal object ProviderHolder {
    val locationFormatter = LocationFormatterProvider()
    val mapHelper = MapHelperProvider()
    val stationResolver = StationResolverProvider()
    val routeFilter = RouteFilterProvider()
    val ticketCatalog = TicketCatalogProvider()

    val emptyLocation: Stop = Stop(Location("-"))
}
