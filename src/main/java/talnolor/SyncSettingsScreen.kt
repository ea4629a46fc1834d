package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

/** The sync settings: its button (DispatchingClickListener kind 19) starts the sync setup anew ([SyncSetupScreen]). */
class SyncSettingsScreen : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Button(requireContext()).apply {
            setText(de.talnolor.spf.R.string.haf_sync_setup)
            setOnClickListener(DispatchingClickListener(19, this@SyncSettingsScreen))
        }
}

/** The sync setup: shows the value stored for the current data set, empty after a new start. */
class SyncSetupScreen : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val manager = SyncDataManager.getInstance()
        return android.widget.TextView(requireContext()).apply { text = manager.repository.get(manager.dataKey).value }
    }
}
