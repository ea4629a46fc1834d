/*
 * Implements one function object whose behaviour depends on kind: kind 1 removes a tile layer from
 * a map screen's map, kind 2 derives a flag from a map configuration, and every other kind checks
 * a loading list.
 */
package talnolor

import androidx.arch.core.util.Function
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.data.MapConfiguration

class ApplyFunction(private val kind: Int, private val target: Any) : Function<Any?, Any> {
    override fun apply(input: Any?): Any {
        when (kind) {
            1 -> {
                (target as MapScreen).getMap().removeLayer(input as TileUrlProvider)
                return Unit
            }
            2 -> {
                val f = target as MapViewModel
                val configuration = input as MapConfiguration
                // && binds tighter than ||, so a network layer alone gives true; without one, both
                // the switcher flag and more than one layer are needed, e.g. enabled with 1 layer
                // gives false.
                return configuration.isMaterialSwitcherEnabled && f.getMapLayers().size > 1 || configuration.networkLayer != null
            }
            else -> {
                val f = target as LoadingListViewModel
                val b = input as Boolean?
                var value = false
                // Only an explicit false counts; a null or true input returns false.
                if (b == false) {
                    val value1 = f.items.value
                    if (value1 != null && value1.isEmpty()) value = true
                }
                return value
            }
        }
    }
}
