package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import de.talnolor.data.IntervalPushAbo
import de.talnolor.spf.R

/**
 * The commuter (interval) alarm of a screen scope: its route and time window, the minutes of the
 * window, the lead time, the repeat days (RepeatPushFragment) and what it reports (PushDialogHelper); accept stores it on the push server and goes back.
 */
class PushIntervalFragment : BaseFragment() {
    lateinit var scopeName: String
    lateinit var viewModel: AboViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scopeName = requireNotNull(arguments?.getString("ScopedViewModels.scopeName")) { "viewmodelscope needs to be provided" }
        viewModel = TalnolorUtils.createScopedViewModelProvider(requireActivity(), this, scopeName)[AboViewModel::class.java]
        setTitle(R.string.haf_push_interval_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_push_interval, container, false)
        val abo = viewModel.abo.value as IntervalPushAbo
        view.findViewById<TextView>(R.id.push_interval_route).text = getString(R.string.haf_push_subscription_route, abo.startLocationName, abo.destinationLocationName)
        val minutes = view.findViewById<EditText>(R.id.push_interval_minutes)
        val leadTime = view.findViewById<EditText>(R.id.push_interval_lead_time)
        // The window stays within the configured bounds, shown as it is stored (a trip's request has none yet: 0).
        val config = AppConfig2.instance
        fun window(value: Int) = value.coerceIn(config.getInt("PUSH_MIN_INTERVALL_MINUTES", 5), config.getInt("PUSH_MAX_INTERVALL_MINUTES", 120))
        minutes.setText(window(abo.reqParams.interval).toString())
        leadTime.setText(abo.notifyLeadTime.toString())
        // The repeat days have their own screen; the push dialog chooses what the alarm reports.
        view.findViewById<View>(R.id.push_interval_repeat).setOnClickListener(ScopeClickListener(this, 0))
        view.findViewById<View>(R.id.push_interval_flags).setOnClickListener(ScopeClickListener(this, 1))
        view.findViewById<View>(R.id.push_interval_accept).setOnClickListener {
            abo.reqParams.interval = window(minutes.text.toString().toIntOrNull() ?: 0)
            abo.notifyLeadTime = leadTime.text.toString().toIntOrNull() ?: 0
            viewModel.updateAbo()
            TalnolorUtils.getNavigationHost(this).goBack()
        }
        return view
    }

    companion object {
        /** The screen for the abo of [scopeName] (new or stored: [aboId], the scope holds it either way). */
        @JvmStatic
        fun newInstance(scopeName: String, aboId: String?): PushIntervalFragment {
            val screen = PushIntervalFragment()
            screen.arguments = Bundle().apply { putString("ScopedViewModels.scopeName", scopeName) }
            return screen
        }
    }
}
