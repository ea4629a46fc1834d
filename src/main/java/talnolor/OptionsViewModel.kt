package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the request params an options screen edits. The option views read [requestParams] and
 * write changes back through [update].
 */
abstract class OptionsViewModel<RP : RequestParams> : ViewModel() {
    val requestParams = MutableLiveData<RP?>()

    /**
     * Applies [change] to the current params and posts them again, so every observer sees the
     * change. Without params nothing happens.
     */
    fun update(change: (RP) -> Unit) {
        val params = requestParams.value ?: return
        change(params)
        requestParams.value = params
    }

    /** Passes the params on to where the request is kept; here they are kept by the view model only. */
    open fun applyParams() {}
}
