package talnolor

import androidx.lifecycle.Observer

/**
 * Observer of a connection group's state; kind 14: whether the group loads goes into the adapter's
 * settings (FlagUpdateLambda), so its rows take no clicks while it loads. No state changes nothing.
 */
class GroupStateObserver(private val kind: Int, private val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val loading = value as Boolean? ?: return
        FlagUpdateLambda(target as ConnectionAdapter).invoke(loading)
    }
}
