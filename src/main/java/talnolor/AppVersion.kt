package talnolor

import androidx.core.content.pm.PackageInfoCompat

/** The installed app's version, from its package info. */
class AppVersion private constructor() {
    fun getVersionCode(): Long = AppConfig2.instance.context.let {
        PackageInfoCompat.getLongVersionCode(it.packageManager.getPackageInfo(it.packageName, 0))
    }

    companion object {
        @JvmField
        val instance = AppVersion()
    }
}
