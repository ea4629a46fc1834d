package talnolor

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.utils.logger.RequestLogEntry
import kotlin.concurrent.thread

/**
 * One logged server request (opened from the request log's list): its body, JSON indented, and below it
 * the response (BackgroundTask kind 2, off the main thread: a JSON object indented, an image under the
 * text); [viewModel] holds the [entry] shown, which a tap opens in full with its response headers.
 */
class RequestLogDetailsScreen : BaseFragment() {
    var entry: RequestLogEntry? = null
    val viewModel = lazy { LogViewModel(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        entry = kept(entry)
    }

    /** The texts shown: the request body as TaskRunnable2 kind 3 formats it. */
    val details = RequestLogDetailsViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).also { it.setOnClickListener(ClickActionListener(0, this)) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val text = view as TextView
        fun show() { text.text = listOfNotNull(details.requestBodyText.value, details.responseText.value).joinToString("\n\n") }
        details.requestBodyText.observe(viewLifecycleOwner) { show() }
        details.responseText.observe(viewLifecycleOwner) { show() }
        details.responseImage.observe(viewLifecycleOwner) { text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, it?.let { BitmapDrawable(resources, it) }) }
        entry?.let { TaskRunnable2(3, it, details).run() }
        entry?.let { e -> e.responseContent?.let { thread { BackgroundTask(e, details, it, 2).run() } } }
    }

    /** The screen's state: the log entry it shows, null for none. */
    class LogViewModel(private val screen: RequestLogDetailsScreen) {
        val requestLogEntry: RequestLogEntry?
            get() = screen.entry
    }
}
