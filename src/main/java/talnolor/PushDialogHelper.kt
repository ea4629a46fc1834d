package talnolor

import android.content.Context
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.spf.R

/** The push dialog of a push subscription's screen: what the alarm reports (its monitor flags). */
object PushDialogHelper {
    /**
     * Shows the monitor flags of the abo of [viewModel] as checkboxes; OK sets the chosen flags on
     * the abo (stored with it when the screen accepts). The dialog closes with [owner].
     */
    @JvmStatic
    fun show(context: Context, owner: LifecycleOwner, viewModel: AboViewModel) {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // The boxes start from the abo's flags, not from a choice an earlier dialog left without OK.
        viewModel.selectedFlags.value = null
        FlagOptions.FlagOption.setUpCheckboxesContainer(context, container, viewModel)
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.haf_push_monitorflags)
            .setView(container)
            .setPositiveButton(R.string.haf_ok) { _, _ ->
                val abo = viewModel.abo.value
                val flags = viewModel.selectedFlags.value
                if (abo != null && flags != null) {
                    abo.monitorFlags = flags
                    viewModel.abo.value = abo
                }
            }
            .setNegativeButton(R.string.haf_cancel, null)
            .show()
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) dialog.dismiss()
        })
    }
}
