package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.spf.R

/**
 * Follows a trip ([connection]) as it goes: its row with the latest real-time data. What the screen
 * does is asked of it as an [Action] ([perform]).
 */
class TripTrackingScreen : BaseFragment() {
    /** Something the screen is asked to do. */
    sealed class Action

    /** Computes the trip again with today's real-time data. */
    class RefreshAction : Action()

    var connection: Connection? = null
    private var text: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = TextView(inflater.context)
        text = view
        show()
        return view
    }

    fun perform(action: Action) {
        when (action) {
            is RefreshAction -> refresh()
        }
    }

    private fun refresh() {
        val current = connection ?: return
        val context = requireContext().applicationContext
        Thread {
            val updated = try {
                ConnectionRequester(context).reconstruct(current)
            } catch (e: Exception) {
                null
            }
            text?.post {
                if (updated != null) {
                    connection = updated
                    show()
                } else {
                    text?.setText(R.string.haf_error_caption)
                }
            }
        }.start()
    }

    private fun show() {
        val view = text ?: return
        view.text = connection?.let { connectionRow(view.context, it) }
    }
}
