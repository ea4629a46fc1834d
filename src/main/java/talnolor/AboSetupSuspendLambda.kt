/*
 * Shows an optional alert for an abo alert spec; for an interval abo that is not cancelled, it
 * stores the spec's request params in an AboViewModel scoped by the fragment's key and opens
 * PushIntervalFragment under that same scope name.
 */
package talnolor

import de.talnolor.spf.R
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.DialogResult
import de.talnolor.utils.concurrency.alert

internal suspend fun handleIntervalAboSetup(
    alertSpec: OverviewViewModel.AboAlert,
    fragment: ConnectionOverviewFragment
) {
    val alertMessage = alertSpec.alertText()
    // Holds the dialog result. It is null when there is no alert text.
    val alertTitle = if (alertMessage == null) null else fragment.requireContext().alert(
        Text.FromResource(R.string.haf_pushdialog_set_commuter_alert),
        alertMessage,
        null,
        Text.FromResource(R.string.haf_ok),
        null,
        if (alertSpec is OverviewViewModel.AboAlert.IntervalAbo) Text.FromResource(R.string.haf_cancel) else null
    )

    // A null result also passes this check, so an interval abo without alert text skips the dialog
    // and goes straight on.
    if (alertSpec is OverviewViewModel.AboAlert.IntervalAbo && alertTitle != DialogResult.NEGATIVE) {
        val scopeName = JsonUtil.getFragmentKey(fragment)
        JsonUtil.createScopedViewModelProvider(
            fragment.requireActivity(),
            fragment,
            scopeName
        ).get(AboViewModel::class.java).setRequestParams(alertSpec.requestParams, true)

        val pushIntervalScreen = PushIntervalFragment.newInstance(scopeName, null)

        JsonUtil.getNavigationHost(fragment).navigate(
            pushIntervalScreen,
            7
        )
    }
}
