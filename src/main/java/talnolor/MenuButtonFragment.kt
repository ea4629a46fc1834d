package talnolor

import android.view.View
import android.widget.PopupMenu

/** A screen with a menu button; a press opens [menuHelper]'s menu at the button. */
open class MenuButtonFragment : BaseFragment() {
    /** Shows the menu resource [menuRes] as a popup; [listener] hears the chosen item. */
    class MenuHelper(var menuRes: Int, var listener: PopupMenu.OnMenuItemClickListener?) {
        fun showAt(anchor: View) {
            val popup = PopupMenu(anchor.context, anchor)
            popup.inflate(menuRes)
            popup.setOnMenuItemClickListener(listener)
            popup.show()
        }
    }

    lateinit var menuHelper: MenuHelper
}
