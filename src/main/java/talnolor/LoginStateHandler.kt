package talnolor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Start-up task of the account: a remembered session (login screen's remember switch) logs in
 * again with its token; a session not to be remembered ends here.
 */
class LoginStateHandler : StartupTask(ServiceTask.NORMAL) {
    override suspend fun run(activity: BaseActivity) {
        withContext(Dispatchers.IO) {
            if (CloudManager.isSaveClientDataEnabled()) {
                CloudManager.loginWithToken()
            } else if (CloudManager.isLoggedIn()) {
                CloudManager.logout(false)
            }
            MmiAccountManager.getInstance().refresh()
        }
    }
}
