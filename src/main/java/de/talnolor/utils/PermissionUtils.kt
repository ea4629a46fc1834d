package de.talnolor.utils

object PermissionUtils {
    private const val POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"

    /**
     * Whether notifications may be shown after a permission request: the notification
     * permission was granted, or it was not part of the request (platforms before Android 13
     * have none to ask for).
     */
    @JvmStatic
    fun hasNotificationPermission(results: Map<String, Boolean>?): Boolean = results?.get(POST_NOTIFICATIONS) != false
}
