/*
 * A Function0 that builds a new LocationPermissionChecker from the host's context on each call.
 */
package talnolor

import de.talnolor.app.permission.LocationPermissionChecker

class LocationPermissionCheckerProvider(host: StateHolder) : Function0<LocationPermissionChecker> {
    private val host: StateHolder

    init {
        this.host = host
    }

    override fun invoke(): LocationPermissionChecker {
        return LocationPermissionChecker(this.host.context);
    }
}
