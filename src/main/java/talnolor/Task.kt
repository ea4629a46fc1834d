package talnolor

import android.content.Context
import de.talnolor.shortcuts.ShortcutType

/**
 * Counts one use of a request as a shortcut candidate: the id is the [type] and the request data the
 * [data] callback gives; [done] then hears the id and the count. Without a store nothing is counted.
 */
class Task(
    private val context: Context?,
    private val shortcuts: android.content.SharedPreferences?,
    private val type: ShortcutType,
    private val data: ShortcutDataCallback,
    private val done: ShortcutDoneCallback
) {
    fun execute() {
        val store = shortcuts ?: return
        val id = type.name + ":" + data.shortcutData()
        val uses = store.getInt(id, 0) + 1
        store.edit().putInt(id, uses).apply()
        done.onCounted(context, id, uses)
    }
}
