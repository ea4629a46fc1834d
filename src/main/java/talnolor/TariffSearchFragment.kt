package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.fragment.app.viewModels
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.spf.R

/**
 * The input of a tariff search: the destination the fares are searched for. The destination comes
 * from a location search that sets its result under "tariffSearchInput".
 */
class TariffSearchFragment : BaseFragment() {
    /** What the screen keeps over configuration changes: the destination chosen. */
    class TargetViewModel : ViewModel() {
        val targetLocation = MutableLiveData<Location?>()
    }

    /** The search the screen makes: its option profile, null for the current one. */
    class TariffSearch(var profile: Any? = null)

    val viewModel: TargetViewModel by viewModels()

    val tariffSearch = TariffSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentResultManager.setFragmentResultListener("tariffSearchInput", this) { _, result ->
            LocationSearchResults.getLocation(result)?.let { viewModel.targetLocation.value = it }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val target = TextView(inflater.context)
        target.id = R.id.input_tariff_target
        target.hint = getString(R.string.haf_hint_target)
        target.minHeight = (48 * resources.displayMetrics.density).toInt()
        target.setOnClickListener(ClickActionListener(15, this))
        viewModel.targetLocation.observe(viewLifecycleOwner) { target.text = it?.name }
        return target
    }
}
