package talnolor

import androidx.activity.result.ActivityResultLauncher

/** Which permissions the app still lacks of those reading the contacts needs: [ContactsPermissionChecker]. */
typealias PermissionCheck = ContactsPermissionChecker

/**
 * Asks for the permissions [check] finds missing through [launcher] (its callback gets the answer); with none
 * missing [onGranted] runs at once. [rationale], when set, is shown instead of asking.
 */
class PermissionRequest(
    private val launcher: ActivityResultLauncher<Array<String>>,
    private val check: PermissionCheck,
    private val rationale: (() -> Unit)?,
    private val onGranted: () -> Unit
) {
    suspend fun request() {
        val missing = check.checkManagedPermissions().filterValues { it != true }.keys.toTypedArray()
        when {
            missing.isEmpty() -> onGranted()
            rationale != null -> rationale.invoke()
            else -> launcher.launch(missing)
        }
    }
}
