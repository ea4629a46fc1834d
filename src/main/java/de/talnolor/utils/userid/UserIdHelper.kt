package de.talnolor.utils.userid

import android.content.Context
import java.util.UUID

/**
 * The app's own device id: a random UUID made once and kept in the app's preferences, so it
 * identifies the installation and nothing else about the device.
 */
object UserIdHelper {
    private const val PREFS = "de.talnolor.userid"
    private const val KEY = "deviceId"

    /** The stored id; without one, a new id is made and stored when [create] is set, else null. */
    @JvmStatic
    fun getDeviceID(context: Context, create: Boolean): String? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.getString(KEY, null)?.let { return it }
        if (!create) return null
        return UUID.randomUUID().toString().also { prefs.edit().putString(KEY, it).apply() }
    }
}
