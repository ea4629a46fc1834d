/*
 * Shows the request log list and a switch that turns logging on or off. The switch state is stored
 * under the key logging_enabled in the preferences returned by RequestLogPrefs, and the adapter is
 * tied to the view lifecycle.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.switchmaterial.SwitchMaterial

import de.talnolor.android.R

class LogsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.haf_tab_logs, container, false)

        // Both views are looked up with safe calls, so a layout without the list or the switch
        // skips that step instead of failing.
        view.findViewById<RecyclerView>(de.talnolor.spf.R.id.list_logs)?.adapter = RequestLogAdapter(requireContext(), viewLifecycleOwner)

        view.findViewById<SwitchMaterial>(de.talnolor.spf.R.id.check_logs)?.run {

            val preferences = RequestLogPrefs.getPreferences(requireContext())

            // The switch starts unchecked when the key has never been written.
            isChecked = preferences.getBoolean("logging_enabled", false)

            // Each toggle is written back with apply(), which saves asynchronously.
            setOnCheckedChangeListener { _, enabled -> preferences.edit().putBoolean("logging_enabled", enabled).apply() }
        }

        return view
    }

    companion object {
        const val DEFAULT_TAB_INDEX = 0
    }
}
