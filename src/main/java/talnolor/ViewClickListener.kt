package talnolor

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.Fragment
import de.talnolor.spf.R

/**
 * Clicks by [kind]; 14: the alighting stop of the journey alarm screen [target] (AboBoardingFragment)
 * is picked from the journey's stops after the boarding stop that have an arrival, and set on the
 * scope's [AboBoardingViewModel].
 */
class ViewClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind != 14) return
        val fragment = target as Fragment
        val scopeName = fragment.requireArguments().getString("ScopedViewModels.scopeName")!!
        val viewModel = JsonUtil.getViewModelProvider(fragment.requireActivity(), fragment, scopeName)[AboBoardingViewModel::class.java]
        val all = viewModel.journey.value?.allStops
        val boarding = viewModel.boardingIndex.value ?: 0
        val stops = if (all == null) emptyList() else (boarding + 1 until all.getStopCount()).filter { all.getStop(it).arrivalTime >= 0 }
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.haf_push_destination)
            .setItems(stops.map { all!!.getStop(it).location.name }.toTypedArray()) { _, which ->
                viewModel.alightingIndex.value = stops[which]
                viewModel.alightingLabel.value = all!!.getStop(stops[which]).location.name
            }
            .show()
    }
}
