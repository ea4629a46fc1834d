package talnolor

import android.content.Context
import android.content.SharedPreferences

/**
 * Counts how often the user reaches the app's main results (2: a connection overview), kept in
 * the app's preferences; other parts read the counts to decide when to ask for feedback.
 */
class Tracker private constructor(val context: Context) {
    private val prefs = context.getSharedPreferences("tracker", Context.MODE_PRIVATE)

    fun track(event: Int) {
        prefs.edit().putInt("count_$event", prefs.getInt("count_$event", 0) + 1).apply()
    }

    /** The stored counts. */
    val database: SharedPreferences get() = prefs

    /** The review prompt is due once the user saw [REVIEW_AFTER_OVERVIEWS] connection overviews. */
    val reviewCondition = ReviewCondition { it.getInt("count_2", 0) >= REVIEW_AFTER_OVERVIEWS }

    /** Listens to the review prompt shown as a dialog (no call reaches it here). */
    interface Listener

    fun interface ReviewCondition {
        fun isFulfilled(database: SharedPreferences): Boolean
    }

    companion object {
        const val REVIEW_AFTER_OVERVIEWS = 3

        @JvmStatic
        fun getInstance(context: Context) = Tracker(context.applicationContext)
    }
}
