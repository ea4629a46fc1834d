package talnolor

import androidx.lifecycle.Observer

/**
 * Observer of the overview; [kind] picks the action: 3 hands a group's connections to the
 * adapter ([target], group id [arg]); 4 takes new request params into the overview screen
 * ([target]) and shows the shortcut action only for a request without a fixed time.
 */
class AboObserver(private val kind: Int, private val target: Any, private val arg: Any?) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (kind) {
            3 -> (target as ConnectionAdapter).setConnections(arg as String, value as List<Connection>?)
            else -> {
                val screen = target as ConnectionOverviewFragment
                screen.currentRequestParams = value as ConnectionRequestParams
                screen.shortcutAction?.let {
                    it.isVisible = value.time == null
                    screen.invalidateMenu()
                }
            }
        }
    }
}
