package talnolor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

/** Which of [permissions] (by default reading the contacts) the app still lacks. */
class PermissionCheck(private val context: Context, val permissions: Array<String> = arrayOf(Manifest.permission.READ_CONTACTS)) {
    val missing: Array<String>
        get() = permissions.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }.toTypedArray()
}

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
        val missing = check.missing
        when {
            missing.isEmpty() -> onGranted()
            rationale != null -> rationale.invoke()
            else -> launcher.launch(missing)
        }
    }
}
