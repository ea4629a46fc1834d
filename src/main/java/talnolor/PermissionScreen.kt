package talnolor

/**
 * A screen that asks for permissions before [next] may show: once all are granted it gives way to
 * [next] (without one it closes); refused, it closes.
 */
open class PermissionScreen : BaseFragment() {
    /** The screen the permissions are asked for; null: none. */
    var next: BaseFragment? = null

    companion object {
        @JvmStatic
        fun onPermissionsGranted(screen: PermissionScreen) {
            val next = screen.next
            if (next != null) {
                TalnolorUtils.getNavigationHost(screen).replaceScreen(next, 0)
            } else {
                screen.handleBackAction()
            }
        }
    }
}
