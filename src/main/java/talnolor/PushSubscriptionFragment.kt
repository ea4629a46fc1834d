package talnolor

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import de.talnolor.android.PushController
import de.talnolor.spf.R

/**
 * A push subscription: its details (the server's record of it) are loaded by [pushController] for the
 * [subscriptions]' selected one and shown in [detailsView].
 */
class PushSubscriptionFragment : BaseFragment() {
    var pushController: PushController? = null
    val subscriptions = Subscriptions()
    var detailsView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_push_details)
        return TextView(requireContext()).also { detailsView = it }
    }

    /** Shows the server's record; null when the server no longer has the subscription. */
    fun showDetails(details: JsonObject?) {
        detailsView?.text = details?.toString() ?: ""
    }

    fun showError() {
        AlertDialog.Builder(requireContext()).setTitle(R.string.haf_error_caption).setMessage(R.string.haf_push_details_error)
            .setPositiveButton(R.string.haf_ok, null).show()
    }

    /** The subscriptions the screen offers; [selected] is the one shown, null for none. */
    class Subscriptions {
        var selectedAbo: AbstractPushAbo? = null

        fun selected() = selectedAbo
    }
}

/** Answers a details request of [fragment]: [dialog] shows while it runs. */
class PushRequestListener(val fragment: PushSubscriptionFragment, val dialog: ProgressDialog) {
    fun onStart() = dialog.show()

    fun onDetails(details: JsonObject?) {
        dialog.dismiss()
        fragment.showDetails(details)
    }

    fun onError(error: Throwable) {
        dialog.dismiss()
        fragment.showError()
    }
}

/** Kind 0: cancelling the progress dialog drops the running details request of [fragment]. */
class CancelRequestListener(val fragment: PushSubscriptionFragment, val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        fragment.pushController?.cancel()
    }
}
