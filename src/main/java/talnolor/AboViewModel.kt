package talnolor

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.IntervalPushAbo
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.ui.notification.viewmodel.PushUpdateListener
import androidx.lifecycle.AndroidViewModel

/**
 * The push subscription being set up or edited, shared by the push screens of one scope
 * (commuter alarm, repeat days, monitor flags, boarding and alighting stop). [updateAbo] stores it
 * on the push server; the push screens hear of it through the UPDATE_UI broadcast.
 */
class AboViewModel(application: Application) : AndroidViewModel(application) {
    val abo = MutableLiveData<AbstractPushAbo?>()

    /** The monitor flags chosen on the flags screen; null until one is chosen. */
    val selectedFlags = MutableLiveData<List<String>?>()

    /** The abo's monitor flags as set on it (none: empty). */
    val activeFlags: LiveData<List<String>?> = LiveDataUtils.map(abo) { it?.monitorFlags.orEmpty() }

    val flagOptions: List<FlagOption> = FlagOption.load(application)

    val isAcceptEnabled: LiveData<Boolean> = LiveDataUtils.map(abo) { it != null }

    /** Starts a commuter (interval) alarm for the request; an abo already set stays unless [replace]. */
    fun setRequestParams(params: ConnectionRequestParams, replace: Boolean) {
        if (replace || abo.value == null) {
            // An interval request: requestMode 2; a trip searched for now watches its window from now.
            abo.value = IntervalPushAbo(ConnectionRequestParams(params).apply { requestMode = 2; if (date == null) date = DateTime() })
        }
    }

    /** Takes [newAbo] as the abo of this scope, storing it on the push server when [store]. */
    fun addAbo(newAbo: AbstractPushAbo, store: Boolean) {
        LiveDataUtils.update(abo, newAbo)
        if (store) updateAbo()
    }

    /** Sets the chosen monitor flags on the abo and stores it. */
    fun accept() {
        val current = abo.value ?: return
        selectedFlags.value?.let { current.monitorFlags = it }
        abo.value = current
        updateAbo()
    }

    /** An interval abo's begin and end of day; [adjustedBeginTime]: a begin moved to keep the interval's bounds. */
    val beginTime = MutableLiveData<DateTime?>()
    val endTime = MutableLiveData<DateTime?>()
    val adjustedBeginTime = MutableLiveData<DateTime?>()

    /** The abo the screen shows, null: none. */
    fun currentAbo(): AbstractPushAbo? = abo.value

    /** Stores the abo (new or changed) on the push server, off the main thread. */
    fun updateAbo() {
        storeInBackground(getApplication(), abo.value ?: return)
    }
}

/** Stores [abo] on the push server off the main thread; the push screens hear of it (UPDATE_UI). */
fun storeInBackground(application: Application, abo: AbstractPushAbo) {
    val listener = PushUiListener(PushUpdateListener(application))
    Thread {
        try {
            TalnolorSubscriptionRequest(application).store(abo)
            listener.onLoaded()
        } catch (e: Exception) {
            listener.onError(e.message)
        }
    }.start()
}
