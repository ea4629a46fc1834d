/*
 * Runs as an app start task that counts app starts in the stored rating map and decides whether
 * the rating reminder is due. The companion flag checked limits this to one run per process: run
 * returns at once when the flag is false, and clears it before doing any work.
 */
package talnolor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RatingReminder : AppStartTask(AppStartTaskType.SMART_REVIEW) {

    companion object {
        // only check once
        @JvmField
        var checked = true
    }

    fun saveRatingState(enabled: Boolean, showNext: DateTime?) {
        val ratingState = HciUtils.getMap("rating")
        ratingState.put("enabled", "" + enabled)
        if (showNext == null) {
            ratingState.remove("showNext")
        } else ratingState.put("showNext", showNext.format(false))
    }

    override suspend fun run(s: AppStartContext) {
        if (!checked) return
        var showReminder = false
        checked = false
        val ratingState = HciUtils.getMap("rating")
        val config = AppConfig2.config
        val reminderStarts = if (config.contains("SHOW_RATING_REMINDER_STARTS")) {
            try {
                // A non-numeric config value counts as 0, which leaves the reminder disabled
                // unless stored state enables it.
                Integer.parseInt(config.getString("SHOW_RATING_REMINDER_STARTS"))
            } catch (e: NumberFormatException) {
                0
            }
        } else {
            0
        }
        // A stored enabled value overrides the config, so saving false turns the check off on
        // later starts.
        var enabled = reminderStarts > 0
        if (ratingState.contains("enabled")) {
            enabled = java.lang.Boolean.parseBoolean(ratingState.get("enabled"))
        }
        if (enabled) {
            val storedStarts = ratingState.get("numberofstarts")
            // For example, a stored count of 4 becomes 5 and is written back. The reminder is due
            // when 5 equals the configured count, or once the stored showNext time lies before
            // DateTime(0).
            val starts = (storedStarts?.toInt() ?: 0) + 1

            ratingState.put("numberofstarts", "" + starts)
            val storedShowNext = ratingState.get("showNext")
            var showNext: DateTime? = null
            if (storedShowNext != null) {
                showNext = DateTime.parse(storedShowNext)
            }

            val configuredStarts = if (config.contains("SHOW_RATING_REMINDER_STARTS")) {
                try {
                    Integer.parseInt(config.getString("SHOW_RATING_REMINDER_STARTS"))
                } catch (e: NumberFormatException) {
                    0
                }
            } else {
                0
            }

            // Show on the configured start count or once the postponed date has passed
            if (starts == configuredStarts
                || (showNext != null && showNext.toMillis() < DateTime(0).toMillis())
            ) {
                showReminder = true
            }
        }
        // When the reminder is due, the state is saved on the main dispatcher as disabled with no
        // next date, so later starts skip counting.
        if (showReminder) {
            withContext(Dispatchers.Main) {
                saveRatingState(false, null)
            }
            return
        }
        return
    }

}
