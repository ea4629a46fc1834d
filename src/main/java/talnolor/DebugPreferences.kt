package talnolor

/**
 * Small tool to read values from the "DEBUG" storage.
 */
object DebugPreferences {
    private val lazyPrefs = lazy {
        HciUtils.getStorage("DEBUG")
    }

    @JvmStatic
    fun getPref(prefKey: String): String? {
        val prefs = lazyPrefs.value
        return prefs.get(prefKey)
    }

    @JvmStatic
    fun isPrefEnabled(prefKey: String): Boolean {
        // Only the exact value "1" counts as enabled; a missing key gives false.
        return "1" == getPref(prefKey)
    }
}
