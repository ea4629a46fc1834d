package talnolor

import de.talnolor.utils.AppUtils

/**
 * Loads map layers on a background thread; [kind] picks which. Kind 10 expects a
 * [MobilityMapLocationFlyout] and the provider of its location: the provider's service area (its
 * layer in the map configuration) comes onto the flyout's map; a location without a provider adds
 * none.
 */
class LayerLoadTask(private val kind: Int, private val target: Any, private val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            else -> {
                val flyout = target as MobilityMapLocationFlyout
                val provider = argument as String? ?: return
                val serviceArea = MapUtils.getServiceAreaProvider(flyout.context, flyout.mapConfiguration.name, provider, null)
                // the map's layers change on the UI thread
                AppUtils.runOnUiThread { serviceArea.attach(flyout.mapViewModel) }
            }
        }
    }
}
