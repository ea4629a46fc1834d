/*
 * Function object that opens the system permission settings for this app, using the host's
 * context.
 */
package talnolor

import de.talnolor.utils.AppUtils

class OpenPermissionSettingsAction(val host: StateHolder) : () -> Unit {

    override fun invoke() {
        AppUtils.openSystemPermissionSettingsForApp(host.context)
    }

}
