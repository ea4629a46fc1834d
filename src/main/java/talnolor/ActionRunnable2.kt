/*
 * Runs one of fourteen unrelated actions from a single Runnable: run() switches on kind and casts
 * first and second to the types that branch expects, so a caller must pair each kind with matching
 * argument types or the cast throws ClassCastException. Some branches do blocking work on the
 * calling thread and pass their results to the UI thread through AppUtils.runOnUiThread or a
 * main-looper Handler. Other branches show dialogs or change fragments directly, so they rely on
 * already running on the main thread. Any kind outside 1 to 13 falls through to the image branch.
 */
package talnolor

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import de.talnolor.android.PushController
import de.talnolor.android.TariffSearchActivity
import de.talnolor.app.menu.navigationactions.TariffSearch
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.Location
import de.talnolor.data.RegionPushAbo
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.DisableableViewPager
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils

/**
 * Runnable that performs one of several actions on the given values,
 * selected by [kind].
 */
class ActionRunnable2(val kind: Int,
                             val first: Any?,
                             val second: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val sd = first as SearchRequest
                val cb = second as ResponseCallback
                try {
                    // The request runs synchronously on the current thread, and its result goes to
                    // the callback; an Exception thrown by either execute or onResult is set on
                    // the callback's task instead, so no Exception escapes run().
                    cb.onResult(sd.execute())
                } catch (e: Exception) {
                    cb.task.setException(e)
                }
            }
            2 -> {
                val activity = first as TariffSearchActivity
                val trq = second as TariffRequest
                // There are three outcomes. A request that needs validation but is invalid shows
                // an error toast and closes the activity. A request that needs validation and is
                // valid is checked on a new background thread, with a listener that reports back
                // to the activity. Any other request opens the result screen at once.
                if (trq.needsValidation && !trq.isValid) {
                    UiUtils.showToast(activity, activity.getString(R.string.haf_error_caption), Toast.LENGTH_LONG)
                    activity.finish()
                } else if (trq.needsValidation) {
                    val l = TariffSearchListener(activity, activity.screenNavigation, true, null);
                    val validator = InputValidator(CompositeState(trq.state), trq, l)
                    Thread(validator).start()
                } else {
                    val f = TariffResultScreen()
                    f.setRequest(trq)
                    // The search flag is set before the screen is shown.
                    f.searchFlag.set(true)
                    activity.screenNavigation.showScreen(f, TariffSearch.INSTANCE, 12)
                }
            }
            3 -> {
                val pc: PushController = first as PushController
                val prm = second as ConnectionRequestParams
                val conn: Connection
                try {
                    // Any Throwable, not only an Exception, dismisses the progress dialog and
                    // schedules the failure action on the UI thread; the early return keeps the
                    // success path from using an unassigned conn.
                    conn = ConnectionReconstruction.reconstruct(pc.context, prm)
                } catch (t: Throwable) {
                    pc.progressDialog.dismiss()
                    AppUtils.runOnUiThread(UiActionRunnable(3, pc))
                    return
                }
                // On success, the rebuilt connection and its parameters go to the UI thread
                // together.
                AppUtils.runOnUiThread(ConnectionResultRunnable(pc, conn, prm, 0))
            }
            4 -> {
                val fragment = first as BaseFragment
                val action = second as BaseFragment.BackAction?
                val callback = fragment.backCallback
                callback.action = action
                // only enabled while there is an action and the owning fragment is resumed
                callback.isEnabled = action != null && callback.outer.isResumed
                // Removing the callback and adding it again with the fragment as lifecycle owner
                // ties it to that fragment's lifecycle and makes it the most recently added
                // callback, which the dispatcher consults first.
                callback.remove()
                fragment.requireActivity().onBackPressedDispatcher.addCallback(fragment, fragment.backCallback)
            }
            5 -> {
                val b = first as MapViewModel.LocationListener
                val startLocation = second as Location
                b.onLocationSelected(startLocation)
            }
            6 -> {
                val a = first as PagerScreen
                val pager = second as DisableableViewPager
                val i = pager.currentItem
                // The next page is always the current index plus one; for example, current item 2
                // asks showPage for page 3.
                a.pageNavigator.showPage(i + 1)
            }
            7 -> {
                val f = first as PhoneFragment
                val phoneNumber = second as String?
                val context = f.requireContext()
                // When AppUtils.isSMSAvailable returns true, the number goes to the dialer;
                // otherwise the number is only shown as a dialog message with a neutral back
                // button.
                if (AppUtils.isSMSAvailable(context)) {
                    AppUtils.dialPhoneNumber(f.requireContext(), phoneNumber)
                } else {
                    val b = androidx.appcompat.app.AlertDialog.Builder(f.requireContext())
                    b.setMessage(phoneNumber)
                    val l = DialogButtonListener(0)
                    b.setNeutralButton(de.talnolor.android.R.string.haf_back, l)
                    b.show()
                }
            }
            8 -> {
                val hi = first as HeaderItem
                val viewContent = second as List<*>?

                hi.setItems(viewContent)
            }
            9 -> {
                val f = first as ConnectionPushFragment
                val l = second as DialogInterface.OnCancelListener?
                val d = f.loadingDialog
                // An earlier loading dialog is dismissed before the new one replaces it in
                // loadingDialog, so this path leaves at most one of them open.
                if (d != null) {
                    d.dismiss()
                }
                val b = AlertDialog.Builder(f.requireContext())
                b.setCancelable(true)
                b.setOnCancelListener(l)
                val dialog = b.show()
                f.loadingDialog = dialog
                // The content view is set after show(), which replaces the dialog's body with the
                // loading layout; cancelling the dialog calls l, which may be null.
                dialog.setContentView(de.talnolor.android.R.layout.haf_load_view)
            }
            10 -> {
                val f = first as PushAboFragment
                val abo = second as AbstractPushAbo?
                when (abo) {
                    is ConnectionPushAbo, is JourneyPushAbo -> {
                        // The runnable posted to the fragment's handler depends on the
                        // subscription type: connection and journey subscriptions share one, and a
                        // null or any other type posts nothing.
                        f.handler.post(ConnectionAboRunnable(18, f))
                    }
                    is IntervalPushAbo -> {
                        f.handler.post(IntervalAboRunnable(17, f))
                    }
                    is RegionPushAbo -> {
                        f.handler.post(RegionAboRunnable(21, f))
                    }
                }
            }
            11 -> {
                val f = first as PushErrorFragment
                val msg = second as CharSequence?
                f.screen.progressDialog.dismiss()
                val screen: Fragment = f.screen
                // the error is only shown while the screen is the current one
                if (screen === InternalUtils.getScreenNavigation(screen).getCurrentFragment()) {
                    val b = AlertDialog.Builder(screen.requireContext())
                    b.setTitle(R.string.haf_error_push)
                    b.setMessage(msg)
                    // The cancel button has no listener, so it only closes the dialog.
                    b.setNegativeButton(R.string.haf_cancel, null)
                    b.show()
                }
            }
            12 -> {
                val f = first as ConfigFragment
                val c = second as ScreenConfiguration
                // A fresh Handler on the main looper defers the config request to the main thread,
                // whichever thread calls run().
                Handler(Looper.getMainLooper()).post(RequestConfigRunnable(12, f, c))
            }
            13 -> {
                val f = first as ConnectionDetailsScreen
                // A null subscription passes a null id.
                val abo = second as AbstractPushAbo?
                f.setPushAboId(abo?.id)
            }
            else -> {
                val f = first as ImageFragment
                val image = second as Bitmap?
                if (image != null) {
                    // The view model changes only for a non-null bitmap: the loaded flag is posted
                    // before the image, and postValue allows this from any thread.
                    f.viewModel.imageLoaded.postValue(true)
                    f.viewModel.image.postValue(image)
                }
            }
        }
    }
}
