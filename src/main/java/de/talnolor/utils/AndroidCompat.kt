package de.talnolor.utils

import android.app.AlarmManager
import android.app.PendingIntent

object AndroidCompat {
    /**
     * Sets an exact alarm that also fires in doze. Where the app may not set exact alarms
     * (Android 12+ without the permission) an inexact one is set instead.
     */
    @JvmStatic
    fun trySetExactAndAllowWhileIdle(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, operation: PendingIntent) {
        try {
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation)
        } catch (e: SecurityException) {
            alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation)
        }
    }
}
