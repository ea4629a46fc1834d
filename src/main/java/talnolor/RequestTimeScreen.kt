package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData

/** A request's time as a screen shows it; null: now. */
class RequestTimeLiveData(time: DateTime? = null) : MutableLiveData<DateTime?>(time)

/**
 * A screen that asks for a request's time: its time field (DispatchingClickListener kind 11) opens the picker
 * [settings] ask for; the time picked goes to [viewModel]'s requestTime.
 */
class RequestTimeScreen : BaseFragment() {
    /** The time asked for. */
    class RequestTimeViewModel {
        val requestTime: MutableLiveData<DateTime?> = RequestTimeLiveData()
    }

    /** Which picker: with the time of day ([timeEnabled]) as wheels ([wheelStyle]), between [minTime] and [maxTime]. */
    class Settings {
        var timeEnabled = true
        var wheelStyle = false
        var minTime: DateTime? = null
        var maxTime: DateTime? = null
    }

    val viewModel = RequestTimeViewModel()
    val settings = Settings()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { setOnClickListener(DispatchingClickListener(11, this@RequestTimeScreen)) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.requestTime.observe(viewLifecycleOwner) { (view as TextView).text = it?.format(true) }
    }
}

/** Takes a picked time to its screen; [kind] 11: the time becomes the [RequestTimeScreen]'s request time. */
class DateTimeSelectionDispatcher(private val kind: Int, private val target: Any) : DateTimePicker.Listener {
    override fun onTimeSelected(time: DateTime, show: Boolean) {
        when (kind) {
            11 -> (target as RequestTimeScreen).viewModel.requestTime.value = time
        }
    }
}
