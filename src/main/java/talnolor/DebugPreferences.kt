package talnolor

/**
 * Small tool to read values from the "DEBUG" storage.
 */
object DebugPreferences {
    private val lazyPrefs = LazyFactory.create {
        HciUtils.getStorage("DEBUG")
    }

    @JvmStatic
    fun getPref(prefKey: String): String? {
        val prefs = lazyPrefs.value
        return prefs.getString(prefKey)
    }

    @JvmStatic
    fun isPrefEnabled(prefKey: String): Boolean {
        // Only the exact value "1" counts as enabled; a missing key gives false.
        return "1" == getPref(prefKey)
    }
}
