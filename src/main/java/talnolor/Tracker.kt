package talnolor

import android.content.Context

/**
 * Counts how often the user reaches the app's main results (2: a connection overview), kept in
 * the app's preferences; other parts read the counts to decide when to ask for feedback.
 */
class Tracker private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("tracker", Context.MODE_PRIVATE)

    fun track(event: Int) {
        prefs.edit().putInt("count_$event", prefs.getInt("count_$event", 0) + 1).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = Tracker(context.applicationContext)
    }
}
