package talnolor

/** A screen that asked for permissions; [permissionHandler] gets the grant states. */
interface PermissionRequestFragment {
    fun permissionHandler(): BaseFragment
}
