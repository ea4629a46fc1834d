package talnolor

import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.utils.AppUtils

/** The login screen under the name DispatchingClickListener's login button (kind 18) casts to. */
typealias LoginScreen = LoginFragment

/**
 * The login of the login screen, run on its own thread once the button (DispatchingClickListener kind 18) found
 * both fields filled. [kind] picks the job; 2: logs [target] (the login screen) in with [username] and [password].
 */
class AuthenticationRunnable(
    private val target: Any,
    private val username: String,
    private val password: String,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val fragment = target as LoginFragment
                val context = fragment.requireContext()
                // A wrong name or password comes back as status 501, whose text is shown at the password field.
                val status = CloudManager.login(username, password)
                if (status == 0 || status == 500) MmiAccountManager.getInstance().refresh()
                AppUtils.runOnUiThread {
                    fragment.progressDialog?.dismiss()
                    if (status == 0 || status == 500) {
                        // Logged in: the drawer's account entry shows the account.
                        val account = NavigationActionProvider.getAction("mmi.account")
                        if (account != null) (fragment.activity as? NavigationActivity)?.menuDelegate?.navigate(account)
                    } else {
                        val text = CloudManager.getStatusString(status, context)
                        fragment.passwordLayout?.error = if (text != 0) context.getString(text) else status.toString()
                    }
                }
            }
        }
    }
}
