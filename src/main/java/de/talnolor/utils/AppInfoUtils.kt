package de.talnolor.utils

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R
import talnolor.AppConfig2
import talnolor.BaseFragment
import talnolor.NavigationActivity
import talnolor.Refreshable
import talnolor.UrlFactory

/**
 * The app information behind the drawer's info entry: a dialog with name and version, or the
 * configured info page (URL_INFO) in a web view screen.
 */
object AppInfoUtils {
    @JvmStatic
    fun showDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.haf_app_name)
            .setMessage(activity.getString(R.string.haf_app_info_version, AppUtils.getAppVersionName(false)))
            .setPositiveButton(android.R.string.ok, null)
            .setNeutralButton(R.string.haf_settings_about) { _, _ ->
                (activity as? NavigationActivity)?.menuDelegate?.showScreen(haf.AboutFragment(), null, 7)
            }
            .show()
    }

    /** The web view screen of the info page, titled like the drawer entry. */
    @JvmStatic
    fun createWebview(activity: Activity): BaseFragment = Refreshable().apply {
        arguments = Bundle().apply {
            putString(Refreshable.ARG + "URL", UrlFactory.localize(activity, AppConfig2.config.getString("URL_INFO", "")))
            putString(Refreshable.ARG + "TITLE", activity.getString(R.string.haf_nav_title_imprint))
        }
    }
}
