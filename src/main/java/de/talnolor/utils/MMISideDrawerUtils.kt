package de.talnolor.utils

import de.talnolor.app.menu.adapter.DrawerEntryHolder

/**
 * The side drawer's account entries ("mmi.account" when logged in, "login" when not).
 */
object MMISideDrawerUtils {
    /** Hands the drawer its entries again, so it picks them anew by the current login state. */
    @JvmStatic
    fun updateSideMenuEntries() = AppUtils.runOnUiThread {
        val holder = DrawerEntryHolder.getInstance()
        holder.setEntries(holder.getEntries())
    }
}
