package de.talnolor.map.viewmodel

import de.talnolor.maps.pojo.LiveMapProduct
import talnolor.LineNumberMode
import talnolor.LiveMapMode
import talnolor.LiveMapSettings
import talnolor.openPreferences

/**
 * The live map settings of a map at start: what [LiveMapSettingsSaver] saved for its configuration
 * (livemapsettings_<name>), read back when the configuration keeps its settings.
 */
internal class LiveMapSettingsLoader(private val viewModel: MapViewModel) {
    /** Null when none are saved or the configuration does not keep them. */
    fun load(): LiveMapSettings? {
        val configuration = viewModel.mapConfigLiveData.value ?: return null
        if (!configuration.saveSettingsPersistent) return null
        val store = configuration.openPreferences("livemapsettings_${configuration.name}")
        val enabled = store["livemapenabled"] ?: return null
        // productbits: the enabled products' ids, joined by "|"
        val products = store["productbits"].orEmpty().split("|").filter { it.isNotEmpty() }.map { LiveMapProduct(it, true) }
        return LiveMapSettings(configuration.name, enabled.toBoolean(),
            LiveMapMode.values()[store["zugposmode"]?.toIntOrNull() ?: 0], store["networklayer"].toBoolean(), products,
            LineNumberMode.values()[store["linenumber"]?.toIntOrNull() ?: 0])
    }
}
