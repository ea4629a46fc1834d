package talnolor

import android.os.Bundle
import de.talnolor.spf.R

/** The lead time of the push subscription (abo) of a screen scope, picked from [leadTimes]. */
class PushLeadTimeFragment : BaseFragment() {
    lateinit var scopeName: String
    lateinit var viewModel: AboViewModel

    /** The lead times offered, in minutes, in the order the choice lists them. */
    val leadTimes: List<Int> by lazy { resources.getIntArray(R.array.haf_push_lead_time_minutes).toList() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scopeName = requireNotNull(arguments?.getString("ScopedViewModels.scopeName")) { "viewmodelscope needs to be provided" }
        viewModel = TalnolorUtils.createScopedViewModelProvider(requireActivity(), this, scopeName)[AboViewModel::class.java]
    }
}
