package talnolor

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import de.talnolor.map.viewmodel.MapViewModel
import kotlinx.coroutines.Job
import java.util.concurrent.CountDownLatch

/** Asks the user for permissions (the location permissions) from a map screen. */
typealias PermissionLauncher = ActivityResultLauncher<Array<String>>

/**
 * The permission requests of a map flyout: [launcher] asks the user; the answer goes to the
 * [request] waiting for it (the flyout hands it on in onPermissionResult).
 */
class PermissionHandler(
    @JvmField val activity: ComponentActivity,
    @JvmField val launcher: PermissionLauncher,
    @JvmField val mapViewModel: MapViewModel
) {
    /** The request waiting for the user's answer; null while none waits. */
    @JvmField
    var request: PositionRequest? = null
}

/**
 * A look-up of the device position that waits for the location permission: [positionResolver]
 * hears the user's answer, [loader] runs the look-up, [latch] opens when the request ends
 * (answered or cancelled).
 */
class PositionRequest(
    @JvmField val positionResolver: PermissionStateListener?,
    @JvmField val loader: PositionLoader?
) {
    @JvmField
    var isCancelled = false
    @JvmField
    val latch = CountDownLatch(1)
}

/** Hears the answer to a permission request: permission name to granted. */
fun interface PermissionStateListener {
    fun onPermissionStateChange(result: Map<String, Boolean>)
}

/** The running look-up of a position request; [job] is null before it started. */
class PositionLoader(@JvmField val job: Job?)
