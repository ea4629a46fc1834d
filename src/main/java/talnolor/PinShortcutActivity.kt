/*
 * Reads the trip request from the overview view model of the host's active screen. It serializes
 * the request into an ACTION_VIEW intent back to NavigationActivity and asks ShortcutManager to
 * pin it. Without a NavigationActivity host or a request, it does nothing.
 */
package talnolor

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import de.talnolor.spf.R

/** Pins a home screen shortcut for the trip request the overview shows; the shortcut starts the app with it. */
object PinShortcutActivity {
    @JvmStatic
    fun pinShortcut(activity: Activity?) {
        val host = activity as? NavigationActivity ?: return
        val params = OverviewViewModel.provide(host, host.menuDelegate.activeScreen, null).requestParams.value ?: return
        val label = "${params.start?.name.orEmpty()} → ${params.destination?.name.orEmpty()}"
        val intent = Intent(host, NavigationActivity::class.java)
            .setAction(Intent.ACTION_VIEW)
            .putExtra("request_params", params.serialize(0))
        // Hashing the serialized request gives one id per distinct request, so pinning the same
        // trip twice targets the same shortcut id.
        val shortcut = ShortcutInfo.Builder(host, "request_" + params.serialize(0).hashCode())
            .setShortLabel(label)
            .setIcon(Icon.createWithResource(host, R.drawable.haf_action_planner))
            .setIntent(intent)
            .build()
        host.getSystemService(ShortcutManager::class.java).requestPinShortcut(shortcut, null)
    }
}
