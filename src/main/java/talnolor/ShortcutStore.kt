package talnolor

import android.content.Context
import android.content.SharedPreferences

/** The app's shortcut candidates: how often each request was used, by shortcut id. */
class ShortcutStore(context: Context?) {
    val shortcuts: SharedPreferences? = context?.getSharedPreferences("shortcuts", Context.MODE_PRIVATE)

    /** The same candidates as the dynamic shortcut update reads them. */
    val data: ShortcutDatabase = ShortcutDatabase(shortcuts)
}
