package talnolor

/** What the app asks of a trip planner screen. */
interface PlannerScreenCallbacks {
    /** The drawer entry the screen belongs to. */
    val navigationTarget: NavigationTarget

    val screenDescription: ScreenDescription

    /** The answer to the location permission request the screen started. */
    fun onPermissionResult(granted: MutableMap<String, Boolean>)

    /** Applies [pendingRequest] once the screen is created. */
    fun observePending(pendingRequest: PendingRequest)
}
