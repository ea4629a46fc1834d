package talnolor

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle

/** Shows a [progressDialog] while the page of its [pageKey] loads; cancelling it leaves the screen. */
class LoadingScreen : BaseFragment() {
    var progressDialog: ProgressDialog? = null

    val pageKey: String? get() = arguments?.getString(ARG_PAGE_KEY)

    companion object {
        private const val ARG_PAGE_KEY = "pageKey"

        /** A loading screen for the page [pageKey], with [args] as further arguments. */
        @JvmStatic
        fun newInstance(pageKey: String?, args: Bundle?): LoadingScreen = LoadingScreen().apply {
            arguments = Bundle(args ?: Bundle()).apply { putString(ARG_PAGE_KEY, pageKey) }
        }
    }
}

/** Cancelling [screen]'s dialog leaves the screen (kind 1, the one used). */
class DialogCancelListener(private val screen: LoadingScreen, private val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        if (kind == 1) screen.handleBackAction()
    }
}
