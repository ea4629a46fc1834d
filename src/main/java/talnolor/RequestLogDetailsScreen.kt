package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.utils.logger.RequestLogEntry

/** One logged server request: its body; [viewModel] holds the [entry] shown, which can be opened in full. */
class RequestLogDetailsScreen : BaseFragment() {
    var entry: RequestLogEntry? = null
    val viewModel = lazy { LogViewModel(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).also { it.text = entry?.requestBody }

    /** The screen's state: the log entry it shows, null for none. */
    class LogViewModel(private val screen: RequestLogDetailsScreen) {
        val requestLogEntry: RequestLogEntry?
            get() = screen.entry
    }
}
