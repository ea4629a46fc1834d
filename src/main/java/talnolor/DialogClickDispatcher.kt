package talnolor

import android.content.DialogInterface
import android.util.Pair
import android.widget.Adapter
import androidx.fragment.app.Fragment
import de.talnolor.data.Location

/**
 * Dialog item and button clicks; [kind] picks the action. 1: the boarding stop picked from the
 * stop list ([adapter]) of the AboBoardingFragment [target], set on the scope's
 * [AboBoardingViewModel] (the fragment's own view model: same activity and scope name), the
 * alighting stop moved to the journey's end when it is not after it. Any
 * other kind only lets the dialog close, as it does by itself.
 */
class DialogClickDispatcher(private val kind: Int, private val target: Any? = null, private val adapter: Adapter? = null) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 1) {
            val fragment = target as Fragment
            val scopeName = fragment.requireArguments().getString("ScopedViewModels.scopeName")!!
            val viewModel = JsonUtil.getViewModelProvider(fragment.requireActivity(), fragment, scopeName)[AboBoardingViewModel::class.java]
            // The pair holds the stop and its index in the journey's whole stop sequence.
            @Suppress("UNCHECKED_CAST")
            val stop = adapter!!.getItem(which) as Pair<Location, Int>
            viewModel.boardingIndex.value = stop.second
            viewModel.boardingLabel.value = stop.first.name
            // An alighting stop no longer after it gives way to the journey's last stop with an arrival.
            val stops = viewModel.journey.value?.allStops ?: return
            if ((viewModel.alightingIndex.value ?: -1) <= stop.second) {
                val last = AboBoardingViewModel.lastArrivalAfter(stops, stop.second).takeIf { it >= 0 } ?: return
                viewModel.alightingIndex.value = last
                viewModel.alightingLabel.value = stops.getStop(last).location.name
            }
        }
    }
}

/** The dialog button listener under the name the change dispatcher uses (kind 2: the dialog just closes). */
typealias ButtonClickDispatcher = DialogClickDispatcher
