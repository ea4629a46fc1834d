package talnolor

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import de.talnolor.data.Location

/**
 * Asks which of several [locations] an ambiguous input meant; the chosen one is set as fragment result
 * [RESULT_KEY] (its place in [locations] under "index"). Closing the dialog chooses none.
 */
class LocationClarificationDialog(private val locations: List<Location> = emptyList()) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(de.talnolor.spf.R.string.haf_location_clarification)
            .setItems(locations.map { it.name }.toTypedArray()) { _, which ->
                parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf("index" to which))
            }
            .setNegativeButton(de.talnolor.spf.R.string.haf_cancel, null)
            .create()

    companion object {
        const val RESULT_KEY = "LocationClarification"
    }
}
