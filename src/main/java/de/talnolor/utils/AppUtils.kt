package de.talnolor.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.speech.RecognizerIntent
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import java.util.Locale
import talnolor.AppConfig2

/**
 * App-wide helpers: UI thread, permissions, intents to other apps, device state.
 */
object AppUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs the task at once when called on the UI thread, else posts it there. */
    @JvmStatic
    fun runOnUiThread(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }

    /**
     * The version name of the installed app, "" before the configuration knows the application
     * context (AppConfig2.init). With
     * [stripSuffix] a build suffix after the first '-' (e.g. "5.4.1-debug") is dropped.
     */
    @JvmStatic
    fun getAppVersionName(stripSuffix: Boolean): String {
        val context = AppConfig2.instance.context ?: return ""
        val name = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        return if (stripSuffix) name.substringBefore('-') else name
    }

    /**
     * The timetable server interface version that the app's requests speak ("1.5", as the
     * request builders send it); from 1.5 on, servers send content in its current form.
     */
    @JvmStatic
    fun getHciVersionCode(): Double = 1.5

    /** The app runs as an app of its own, not as a library inside another app. */
    @JvmStatic
    fun isLibrary(): Boolean = false

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun hideKeyboard(context: Context, view: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (view != null) imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun isRtl(context: Context): Boolean =
        TextUtilsCompat.getLayoutDirectionFromLocale(currentLocale(context)) == ViewCompat.LAYOUT_DIRECTION_RTL

    private fun currentLocale(context: Context): Locale =
        context.resources.configuration.locales.let { if (it.isEmpty) Locale.getDefault() else it[0] }

    @JvmStatic
    fun isDeviceOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        return cm?.activeNetworkInfo?.isConnected == true
    }

    /** Opens the dialer with the number filled in; false when no app can dial. */
    @JvmStatic
    fun dialPhoneNumber(context: Context, phoneNumber: String?): Boolean =
        start(context, Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber ?: "", null)))

    /** Opens the messaging app with the text for the number; false when no app can send it. */
    @JvmStatic
    fun sendSMS(context: Context, text: String?, phoneNumber: String?): Boolean =
        start(context, Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phoneNumber ?: "", null)).putExtra("sms_body", text))

    @JvmStatic
    fun isSMSAvailable(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

    @JvmStatic
    fun isVoiceInputAvailable(context: Context): Boolean =
        context.packageManager.queryIntentActivities(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isNotEmpty()

    @JvmStatic
    fun openSystemPermissionSettingsForApp(context: Context) {
        start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }

    /** Opens the URL in a viewer app, with the given intent flags; false when none handles it. */
    @JvmStatic
    @JvmOverloads
    fun viewUrl(context: Context, url: String?, flags: Int = 0): Boolean {
        if (url.isNullOrEmpty()) return false
        return start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(flags))
    }

    /** A resumed screen brings the activity's app bar up to date. */
    @JvmStatic
    fun onScreenResumed(activity: Activity) {
        activity.invalidateOptionsMenu()
    }

    /** A menu action of a running request (refresh) is left out of the menu while the request runs. */
    @JvmStatic
    fun updateMenuActionState(activity: Activity?, action: talnolor.MenuAction?, busy: Boolean) {
        action ?: return
        action.isVisible = !busy
        activity?.invalidateOptionsMenu()
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    /** The resource id that the theme attribute points at, 0 when the theme does not set it. */
    @JvmStatic
    fun obtainResourceIdFromAttribute(context: Context, attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }

    internal fun start(context: Context, intent: Intent): Boolean {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
