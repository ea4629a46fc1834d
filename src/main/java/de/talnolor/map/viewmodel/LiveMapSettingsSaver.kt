/*
 * Saves each non-null live-map settings value to preferences when the current map configuration
 * asks for persistent settings, then publishes the value whether or not it was saved.
 */
package de.talnolor.map.viewmodel

import android.text.TextUtils
import de.talnolor.maps.pojo.LiveMapProduct
import talnolor.EventLiveData
import talnolor.LiveMapSettings
import talnolor.openPreferences

class LiveMapSettingsSaver(private val viewModel: MapViewModel) : EventLiveData<LiveMapSettings?>() {
    override fun setValue(value: LiveMapSettings?) {
        val mapConfiguration = viewModel.mapConfigLiveData.value
        // A null configuration or a false flag skips saving, but the value is still published at
        // the end.
        if (mapConfiguration?.saveSettingsPersistent == true) {
            val currentConfiguration = viewModel.mapConfigLiveData.value
            if (value != null && currentConfiguration != null) {
                value.run {
                    // Preferences are opened per settings name, so each named settings set keeps
                    // its own entries, and enums are stored by ordinal, so reordering their
                    // constants changes what stored numbers mean.
                    currentConfiguration.openPreferences("livemapsettings_$name").apply {
                        put("livemapenabled", enabled.toString())
                        put("zugposmode", mode.ordinal.toString())
                        put("networklayer", networkLayer.toString())
                        // Only enabled products with a non-empty id are kept, each formatted and
                        // joined by a pipe, so two formatted products A and B are stored as "A|B".
                        put("productbits", products
                                .filter { it.enabled && !TextUtils.isEmpty(it.id) }
                                .joinToString("|", transform = LiveMapProduct::format))
                        put("linenumber", lineNumberMode.ordinal.toString())
                    }
                }
            }
        }
        super.setValue(value)
    }
}
