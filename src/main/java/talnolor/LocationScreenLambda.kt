/*
 * A Function1 that opens the screen for the given location on its station info tab through the
 * navigation.
 */
package talnolor

import de.talnolor.data.Location

internal class LocationScreenLambda(navigation: DefaultViewNavigation) : Function1<Location, Unit> {
    private val navigation: TalnolorViewNavigation = navigation

    override fun invoke(output: Location): Unit {
        navigation.show(MapUtils.createScreen(StationTabState(null, StationTab.INFO), output, null), 7)
    }
}
