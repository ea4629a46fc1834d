package talnolor

import android.os.Bundle
import com.google.gson.JsonObject
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.spf.R
import de.talnolor.utils.UiUtils

/**
 * A push centre job on [subscription] ([mode] [EDIT]: open its editor). The push server's abo is
 * loaded first: a commuter alarm opens its interval screen, others their monitor flags, unless
 * [monitorFlags] asks for those. Connection alarms keep their connection on the server and can't be
 * edited here: a toast says so, as for a channel. A reminder (its row's [ReminderItem])
 * opens the reminder screen, [PushReminderFragment], without the push server. The editor's view
 * models are those of the abo's own scope when [ownScope], else of the shared "push-edit".
 */
open class ItemClickCallback(
    val fragment: ConnectionPushFragment,
    val subscription: Any,
    val mode: Int,
    private val monitorFlags: Boolean = false,
    private val ownScope: Boolean = true,
) : Runnable {
    override fun run() {
        if (mode != EDIT) return
        if (subscription is ReminderItem) {
            TalnolorUtils.getNavigationHost(fragment).showScreen(PushReminderFragment.create(subscription.reminder), Push, 7)
            return
        }
        val aboId = (subscription as? JsonObject)?.get("id")?.asString
        val context = fragment.requireContext().applicationContext
        Thread {
            val abo = aboId?.let { runCatching { TalnolorSubscriptionRequest(context).get(it) }.getOrNull() }
            fragment.handler.post {
                if (!fragment.isAdded) return@post
                if (abo == null) {
                    UiUtils.showToast(fragment.context, R.string.haf_push_load_failed)
                    return@post
                }
                val scope = if (ownScope) "push-abo-" + abo.id else "push-edit"
                val model = TalnolorUtils.createScopedViewModelProvider(fragment.requireActivity(), fragment, scope)[AboViewModel::class.java]
                model.abo.value = abo
                // Its flags are shown as stored, not as an earlier edit left them without accept.
                model.selectedFlags.value = null
                val screen = if (abo is de.talnolor.data.IntervalPushAbo && !monitorFlags) {
                    PushIntervalFragment.newInstance(scope, abo.id)
                } else {
                    MonitorFlagsFragment().apply { arguments = Bundle().apply { putString("ScopedViewModels.scopeName", scope) } }
                }
                TalnolorUtils.getNavigationHost(fragment).showScreen(screen, Push, 7)
            }
        }.start()
    }

    companion object {
        const val EDIT = 1
    }
}
