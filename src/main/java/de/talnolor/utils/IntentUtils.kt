package de.talnolor.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Starts other apps by their application id.
 */
object IntentUtils {
    /**
     * Launches the installed app with the id. When it is not installed and [openStoreIfMissing]
     * is set, its store page opens instead. False when nothing was started.
     */
    @JvmStatic
    fun openAppById(context: Context, appId: String?, openStoreIfMissing: Boolean): Boolean {
        if (appId.isNullOrEmpty()) return false
        val launch = context.packageManager.getLaunchIntentForPackage(appId)
        if (launch != null) return AppUtils.start(context, launch)
        return openStoreIfMissing &&
            (AppUtils.start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId"))) ||
                AppUtils.viewUrl(context, "https://play.google.com/store/apps/details?id=$appId"))
    }
}
