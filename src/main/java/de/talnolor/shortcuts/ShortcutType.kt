package de.talnolor.shortcuts

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import de.talnolor.spf.R
import talnolor.NavigationActivity
import talnolor.RequestParams
import talnolor.StationTableRequestParams

/** The kind of request a shortcut starts; its name prefixes the shortcut's id. */
enum class ShortcutType {
    STATION_TABLE;

    /**
     * Puts the label, icon and intent of [candidate] into [builder]: a board shortcut is labelled with
     * its station and starts the app with the request, as a pinned shortcut does. False when the
     * candidate's request can't be read or names no station, so it gets no shortcut.
     */
    fun fillShortcutInfo(context: Context, candidate: ShortcutCandidate, builder: ShortcutInfo.Builder): Boolean {
        val params = runCatching { RequestParams.parse(candidate.data) }.getOrNull() as? StationTableRequestParams ?: return false
        val name = params.location?.name?.takeIf { it.isNotEmpty() } ?: return false
        builder.setShortLabel(name)
            .setIcon(Icon.createWithResource(context, R.drawable.haf_action_planner))
            .setIntent(Intent(context, NavigationActivity::class.java).setAction(Intent.ACTION_VIEW).putExtra("request_params", candidate.data))
        return true
    }
}
