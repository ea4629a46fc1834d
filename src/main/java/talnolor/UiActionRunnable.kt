/*
 * Runs one of many unrelated UI callbacks chosen by key, casting target and argument to the types
 * that branch expects. A mismatched key and object pair fails with ClassCastException at run time,
 * while generic casts such as List<SplitInfo> do not check element types. Branches deliver fonts,
 * strict-mode violations, split layout changes, push tokens and locations, update lists and
 * navigation bars, and drive dialogs. The else branch handles every key above 12.
 */
package talnolor

import android.app.ProgressDialog
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.embedding.SplitInfo
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.ui.bottomnavigation.BottomNavigationBar
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.ConcurrencyUtils
import java.util.Vector

class UiActionRunnable(
    val key: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (key) {
            0 -> {
                val entry = target as ResourcesCompat.FontCallback
                entry.onFontRetrieved(argument as Typeface)
            }
            1 -> {
                val message = target as String
                val violation = argument as FragmentException
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $message", violation)
                // The violation is logged first and then rethrown, so it crashes whichever thread
                // runs this runnable.
                throw violation
            }
            2 -> {
                val task = target as ExtensionEmbeddingBackend.SplitListenerWrapper
                task.callback.accept(argument as List<SplitInfo>)
            }
            3 -> {
                val service = target as FirebaseMessaging
                val taskCompletionSource = argument as TaskCompletionSource<String>
                // blockingGetToken blocks the running thread until a token is available; both the
                // token and any exception are delivered through the completion source rather than
                // thrown.
                try {
                    taskCompletionSource.setResult(service.blockingGetToken())
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            4 -> {
                val task = target as MapViewModel.TargetLocationListener
                val location = argument as Location
                task.onTargetLocation(location)
            }
            5 -> {
                val screen = target as LocationInputScreen
                val location = argument as Location
                val view = screen.view?.findViewById<TextView>(R.id.text_input_start)
                view?.text = location.name
            }
            6 -> {
                val adapter = target as EntryListAdapter
                val entries = argument as List<NavigationEntry>
                adapter.entries = entries
                adapter.notifyDataSetChanged()
            }
            7 -> {
                val navBar = target as BottomNavigationBar
                val filterLiveData = argument as LiveData<List<ProductClassDto>?>?
                if (navBar.isAttachedToWindow) {
                    navBar.liveData?.removeObserver(navBar.observer)
                }
                navBar.liveData = filterLiveData
                if (navBar.isAttachedToWindow) {
                    navBar.liveData.observeForever(navBar.observer)
                }
            }
            8 -> {
                val view = target as Callback2<*>
                val errorMessage = argument as StringBuilder
                // The toast uses the context from AppConfig2.instance and the text accumulated in
                // the builder.
                Toast.makeText(AppConfig2.instance.context, errorMessage.toString(), Toast.LENGTH_SHORT).show()
            }
            9 -> {
                val passwordInputDialog = target as PasswordInputDialog
                val input = argument as CharSequence
                val okButton = passwordInputDialog.okButton
                // The OK button may be null, so it is re-enabled only when present before the
                // message is shown.
                if (okButton != null) {
                    okButton.isEnabled = true
                }
                Toast.makeText(passwordInputDialog.context, input, Toast.LENGTH_SHORT).show()
            }
            10 -> {
                val task = target as SubscriptionSaveTask
                val progressDialog = argument as ProgressDialog
                // After the dialog is dismissed and the screen navigates back, a result with an
                // empty Bundle is posted, but only when the screen has a resultKey.
                progressDialog.dismiss()
                TalnolorUtils.getNavigationHost(task.screen).back()
                val resultKey = task.screen.resultKey
                if (resultKey != null) {
                    FragmentResultManager.setResult(Bundle(), resultKey)
                }
            }
            11 -> {
                val screen = target as ConnectionDetailsScreen
                val connection = argument as Connection
                // The dialog is created but not shown here; it goes to a BackgroundRunnable with
                // key 4, which is scheduled through ConcurrencyUtils.runOnBackgroundThread.
                val progress = ProgressDialog(screen.requireContext())
                ConcurrencyUtils.runOnBackgroundThread(BackgroundRunnable(screen, connection, progress, 4))
            }
            12 -> {
                val listener = target as ConnectionDetailsListener
                val progress = argument as ProgressDialog
                // The delete-connection message is taken from the listener's screen context before
                // the dialog is shown.
                progress.setMessage(listener.screen.requireContext().getString(de.talnolor.spf.R.string.haf_pushdialog_delete_connection_alert))
                progress.show()
            }
            else -> {
                // Resets the result list: it sets a new title, empties the items, refreshes the
                // adapter and turns off the loading indicator.
                val adapter = target as ResultListView
                val text = argument as CharSequence
                adapter.titleView.text = text
                adapter.listAdapter.items = Vector()
                adapter.listAdapter.refresh()
                adapter.setLoading(false)
            }
        }
    }
}
