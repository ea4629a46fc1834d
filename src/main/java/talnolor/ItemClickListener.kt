package talnolor

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.spf.R

/** Kind 10: a click on a quick-access location of the list ([holder]) offers to remove [location] from it. */
class ItemClickListener(val kind: Int, val holder: RecyclerView.ViewHolder, val location: SmartLocation) : View.OnClickListener {
    override fun onClick(v: View?) {
        AlertDialog.Builder(holder.itemView.context)
            .setTitle(location.title)
            .setPositiveButton(R.string.haf_takemethere_remove) { _, _ -> History.getQuickAccessLocationHistory().remove(location) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
