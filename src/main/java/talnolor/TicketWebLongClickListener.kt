/*
 * On a long press, builds a popup menu at the holder's anchor and inflates the ticket overview
 * item menu into it, showing it only if some item is visible. It shows through the popup helper
 * directly. A popup already showing counts as shown, and a null anchor throws
 * IllegalStateException. The press is reported as handled even when nothing is shown.
 */
package talnolor

import android.view.View
import androidx.appcompat.view.SupportMenuInflater as CompatMenuInflater
import androidx.appcompat.widget.PopupMenu as OverflowMenu
import de.talnolor.android.R

class TicketWebLongClickListener(private val holder: TicketWebOverview.ViewHolder) :
    View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        val activity = holder.host.activity
        val popupMenu = OverflowMenu(activity, holder.anchor)
        CompatMenuInflater(activity).inflate(R.menu.haf_ticketweb_overview_item_menu, popupMenu.menu)
        if (popupMenu.menu.hasVisibleItems()) {
            popupMenu.listener = MenuItemClickListener(20, holder)
            val popupHelper = popupMenu.menuPopupHelper
            val shown = if (!popupHelper.isShowing) {
                if (popupHelper.mAnchorView != null) {
                    popupHelper.showPopup(0, 0, false, false)
                    true
                } else {
                    false
                }
            } else {
                true
            }
            if (!shown) {
                throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
            }
        }
        return true
    }
}
