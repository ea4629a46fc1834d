package talnolor

import android.content.SharedPreferences
import de.talnolor.shortcuts.ShortcutCandidate
import de.talnolor.shortcuts.ShortcutType

/**
 * The shortcut candidates [Task] counts in [prefs] (key "TYPE:data", value the number of uses), and the
 * ids of the pinned and the dynamic shortcuts the last update saw. Without preferences it is empty.
 */
class ShortcutDatabase(private val prefs: SharedPreferences?) {

    /** All counted requests, most used first. */
    private val candidates: List<ShortcutCandidate>
        get() = prefs?.all.orEmpty().mapNotNull { (key, value) ->
            val type = ShortcutType.entries.firstOrNull { key.startsWith(it.name + ":") }
            if (type == null || value !is Int) null else ShortcutCandidate(key, type, key.substring(type.name.length + 1), value)
        }.sortedByDescending { it.priority }

    /** The [MAX_DYNAMIC] most used requests. */
    val bestCandidates: MutableList<ShortcutCandidate>
        get() = candidates.take(MAX_DYNAMIC).toMutableList()

    /** Saves the ids of the earlier dynamic shortcuts that the user still has pinned. */
    fun updatePinnedShortcuts(ids: List<String?>) {
        prefs?.edit()?.putStringSet(PINNED, ids.filterNotNull().toSet())?.apply()
    }

    /** The candidates among the pinned [ids] that are still counted here. */
    fun getRetainedPinnedShortcuts(ids: List<String?>): MutableList<ShortcutCandidate> =
        candidates.filter { it.systemId in ids }.toMutableList()

    /** Saves the ids of the dynamic shortcuts now set. */
    fun saveDynamicShortcutIds(ids: List<String?>) {
        prefs?.edit()?.putStringSet(DYNAMIC, ids.filterNotNull().toSet())?.apply()
    }

    companion object {
        /** The number of dynamic shortcuts the launcher shows. */
        const val MAX_DYNAMIC = 4
        private const val PINNED = "#pinned"
        private const val DYNAMIC = "#dynamic"
    }
}
