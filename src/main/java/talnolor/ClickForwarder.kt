package talnolor

import android.app.ProgressDialog
import android.view.View
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils

/**
 * One click listener serving several targets: [kind] picks the action and fixes the target's type
 * (18: the login screen's login button; 20: a push centre row's details button; 27: a push centre row,
 * which opens or closes its actions). Other kinds are not handled here.
 */
class ClickForwarder(@JvmField val kind: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            18 -> {
                val fragment = target as LoginFragment
                val username = fragment.usernameField?.text?.toString()
                val password = fragment.passwordField?.text?.toString()
                val context = fragment.requireContext()
                fragment.progressDialog = ProgressDialog.show(context, null, context.getString(R.string.haf_mmi_login_progress), true)
                // The request runs off the main thread; empty fields and a wrong password come
                // back as status 501, whose text is shown at the password field.
                ConcurrencyUtils.runOnBackgroundThread {
                    val status = CloudManager.login(username, password)
                    if (status == 0 || status == 500) MmiAccountManager.getInstance().refresh()
                    AppUtils.runOnUiThread {
                        fragment.progressDialog?.dismiss()
                        if (status == 0 || status == 500) {
                            val account = NavigationActionProvider.getAction("mmi.account")
                            if (account != null) (fragment.activity as? NavigationActivity)?.menuDelegate?.navigate(account)
                        } else {
                            val text = CloudManager.getStatusString(status, context)
                            fragment.passwordLayout?.error = if (text != 0) context.getString(text) else status.toString()
                        }
                    }
                }
            }
            20 -> {
                // The row's section opens the subscription it shows.
                val item = (target as SubscriptionAdapter.EntryViewHolder).getItem() as? SubscriptionItem ?: return
                item.section?.open(item)
            }
            27 -> {
                // A tap on a push centre row opens or closes its actions (one open row over all sections).
                val item = (target as SubscriptionAdapter.EntryViewHolder).getItem() as? SubscriptionItem ?: return
                item.section?.toggle(item)
            }
        }
    }
}
