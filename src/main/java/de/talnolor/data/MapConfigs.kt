package de.talnolor.data

/** The map configs of map_config.json by id; each holds string properties (`serviceArea_<area>` ...). */
class MapConfigs(val configs: Map<String, MapConfig>? = null) {
    fun getMapConfig(id: String): MapConfig? = configs?.get(id)

    companion object {
        /** Whether map_config.json has a configuration named [id]. */
        @JvmStatic
        fun isAvailable(context: android.content.Context, id: String): Boolean =
            talnolor.MapConfigUtils.getMapConfigs(context)?.getMapConfig(id) != null
    }
}

class MapConfig(val properties: Map<String, String>? = null) {
    fun getProperty(key: String): String? = properties?.get(key)
}
