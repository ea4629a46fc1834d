package talnolor

import android.content.DialogInterface

/** Lead time choices; [kind] 4: item [which] of [PushLeadTimeFragment.leadTimes] becomes the abo's lead time. */
class LeadTimeClickListener(private val kind: Int, private val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 4) {
            val fragment = target as PushLeadTimeFragment
            // Without an abo in the scope the choice is dropped.
            val abo = fragment.viewModel.abo.value ?: return
            abo.notifyLeadTime = fragment.leadTimes[which]
            fragment.viewModel.abo.value = abo
        }
    }
}
