package talnolor

import android.content.Context

/** A screen or dialog that explains why the app asks for a permission; its button opens the app's settings. */
interface PermissionRationale {
    /** The context the rationale is shown in. */
    fun getHostContext(): Context
}
