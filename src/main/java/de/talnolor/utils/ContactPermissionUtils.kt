package de.talnolor.utils

import talnolor.KeyValueStores

/** What the user did with the contact permission's information (kept in the store "contact_permission"). */
object ContactPermissionUtils {
    private const val KEY_USER_CLOSED_INFO = "userClosedPermissionInfo"

    /** The user closed the information about the contact permission ([closed]); it is then not offered again. */
    @JvmStatic
    fun setUserClosedPermissionInfo(closed: Boolean) = KeyValueStores.open("contact_permission").put(KEY_USER_CLOSED_INFO, closed.toString())

    @JvmStatic
    fun hasUserClosedPermissionInfo(): Boolean = KeyValueStores.open("contact_permission")[KEY_USER_CLOSED_INFO] == "true"
}
