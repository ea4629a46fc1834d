package talnolor

/** A task confirmed in a [ConfirmDialog]; kind 14 (the profile screen) deletes the user's account. */
class TaskDispatcher(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            else -> MmiAccountManager.getInstance().deleteAccount()
        }
    }
}
