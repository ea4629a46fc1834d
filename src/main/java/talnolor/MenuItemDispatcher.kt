package talnolor

import android.view.MenuItem

/**
 * A menu item listener whose [kind] picks the target's action. 7: the emergency contact's picture menu
 * ([ContactImageHandler]).
 */
class MenuItemDispatcher(private val kind: Int, private val target: Any) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean = when (kind) {
        7 -> (target as ContactImageHandler).onMenuItemSelected(item)
        else -> false
    }
}
