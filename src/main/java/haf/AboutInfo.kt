package haf

import android.content.Context
import android.os.Build
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import talnolor.DebugScreen
import talnolor.NavigationActivity
import talnolor.UrlFactory

/** One line of the about screen's system info table; [action] runs on a click on its value. */
class AboutLine(val label: String, val value: String, val action: Runnable? = null)

/** What the about screen shows: the system info lines and the legal page (URL_INFO). */
class AboutInfo(activity: Context?) {
    val context: Context = activity!!

    val lines: List<AboutLine> = listOf(
        // The version opens the debug screen (request log, tracking).
        AboutLine(context.getString(R.string.haf_about_version), AppUtils.getAppVersionName(false)) {
            (context as? NavigationActivity)?.menuDelegate?.showScreen(DebugScreen(), null, 7)
        },
        AboutLine(context.getString(R.string.haf_about_system), "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"),
        AboutLine(context.getString(R.string.haf_about_device), Build.MANUFACTURER + " " + Build.MODEL),
    )

    fun openLegal() {
        AppUtils.viewUrl(context, UrlFactory.localize(context, AppConfig2.config.getString("URL_INFO", "")))
    }
}
