package talnolor

/** Runs when a connection group is opened or closed; kind 12: both group adapters of [target] show the new states. */
class GroupChangeCallback(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        val adapters = target as ConnectionGroupAdapters
        adapters.groupToggleAdapter.notifyDataSetChanged()
        adapters.connectionListAdapter?.notifyDataSetChanged()
    }
}
