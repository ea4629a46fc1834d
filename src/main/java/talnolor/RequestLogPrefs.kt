package talnolor

import android.content.Context
import android.content.SharedPreferences

/** The request log's settings; "logging_enabled" switches the log on (LogsFragment). */
object RequestLogPrefs {
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences = context.getSharedPreferences("request_log", Context.MODE_PRIVATE)
}
