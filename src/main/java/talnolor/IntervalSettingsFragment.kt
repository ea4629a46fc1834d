package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import de.talnolor.data.IntervalPushAbo
import de.talnolor.spf.R
import de.talnolor.utils.PushUtils

/**
 * Sets up a commuter alarm (interval push subscription) for a trip request: shows the request and
 * the time window it watches; the button stores it on the push server.
 */
class IntervalSettingsFragment : BaseFragment() {
    private val aboViewModel: AboViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_interval_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.haf_title_interval_settings))
        val params = RequestParams.parse(requireArguments().getString(ARG_PARAMS)) as ConnectionRequestParams
        aboViewModel.setRequestParams(params, true)
        val text = view.findViewById<TextView>(R.id.text_interval_settings)
        aboViewModel.abo.observe(viewLifecycleOwner) { abo ->
            text.text = if (abo is IntervalPushAbo) "${abo.startLocationName} → ${abo.destinationLocationName}\n${PushUtils.getAddInfo(requireContext(), abo)}" else ""
        }
        view.findViewById<Button>(R.id.button_interval_settings_save).setOnClickListener {
            aboViewModel.updateAbo()
            activity?.onBackPressed()
        }
    }

    companion object {
        private const val ARG_PARAMS = "de.talnolor.arguments.interval.REQUEST_PARAMS"

        @JvmStatic
        fun newInstance(params: ConnectionRequestParams) = IntervalSettingsFragment().apply {
            arguments = Bundle().apply { putString(ARG_PARAMS, params.serialize(0)) }
        }
    }
}
