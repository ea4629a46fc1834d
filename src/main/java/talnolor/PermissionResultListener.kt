package talnolor

/** Gets the grant state of the permissions a screen asked for. */
fun interface PermissionResultListener {
    fun onBackResult(result: PermissionResultMap)
}
