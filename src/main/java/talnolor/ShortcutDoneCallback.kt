package talnolor

import android.content.Context
import android.content.pm.ShortcutManager

/** Kind 7: a counted board request reports the use of its shortcut to the system, which ranks shortcuts by use. */
class ShortcutDoneCallback(val kind: Int, val query: RequestParams) {
    fun onCounted(context: Context?, id: String, uses: Int) {
        context?.getSystemService(ShortcutManager::class.java)?.reportShortcutUsed(id)
    }
}
