package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.takemethere.view.TakeMeThereView

/** Offers the quick-access ("take me there") locations to choose one as the trip's destination. */
object TakeMeThereLauncher {
    /** Shows [targets] by their titles; the one chosen goes to [callback]. Without targets it says there are none. */
    @JvmStatic
    fun launch(context: Context, targets: List<SmartLocationCandidate>, callback: TakeMeThereView.OnLocationSelectedListener) {
        val builder = AlertDialog.Builder(context).setTitle(de.talnolor.spf.R.string.haf_takemethere_choose)
        if (targets.isEmpty()) {
            builder.setMessage(de.talnolor.spf.R.string.haf_takemethere_list_empty)
        } else {
            builder.setItems(targets.map { it.data.title }.toTypedArray()) { _, which -> callback.onLocationSelected(null, targets[which]) }
        }
        builder.show()
    }
}
