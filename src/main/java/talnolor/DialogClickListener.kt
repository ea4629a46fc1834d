/*
 * Handles dialog clicks, with type choosing the branch and fixing what target must be cast to.
 * Type 0 expects an RssFragment, type 1 an RssItem, and any other type a list of menu entries
 * indexed by the clicked position.
 */
package talnolor

import android.content.DialogInterface
import de.talnolor.data.rss.RssItem
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import kotlinx.coroutines.GlobalScope as GlobalCoroutineScope
import kotlinx.coroutines.launch

class DialogClickListener(@JvmField val type: Int, @JvmField val target: Any?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                // Reset and close the screen
                val fragment = target as RssFragment
                fragment.requireViewModel().reset()
                TalnolorUtils.getNavigationHost(fragment).goBack()
            }

            1 -> { // Run the job for the item in the background
                val item = target as RssItem
                // The job runs in GlobalScope, so it is not tied to the dialog's lifecycle and
                // keeps running after the dialog closes.
                GlobalCoroutineScope.launch(block = RssItemUpdateJob(item, null))
            }

            else -> { // The listener for the popup button clicks
                val items = target as List<ConnectionDetailsScreen.MenuEntry?>

                // which is used as the list index, so a position outside the list throws. A null
                // entry does nothing.
                val button = items[which]
                if (button != null) {
                    button.action.run()
                }
            }
        }
    }
}
