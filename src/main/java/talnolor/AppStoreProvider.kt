package talnolor

import android.content.Context
import android.content.pm.PackageManager

/**
 * Tells whether the device has the app store in which the app can be rated; the store itself is
 * another app, this only looks for it.
 */
class AppStoreProvider {
    /** True when the store app is installed. */
    fun isStoreAvailable(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(STORE_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    companion object {
        const val STORE_PACKAGE = "com.android.vending"

        @JvmStatic
        val instance = AppStoreProvider()
    }
}
