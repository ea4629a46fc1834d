package talnolor

import androidx.lifecycle.Observer

/** Observer of a connection group's state; kind 14: while the group loads, the adapter's rows take no clicks. */
class GroupStateObserver(private val kind: Int, private val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val adapter = target as ConnectionAdapter
        adapter.loading = value as Boolean?
        adapter.update()
    }
}
