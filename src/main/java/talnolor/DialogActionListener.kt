package talnolor

import android.content.DialogInterface

/** The positive button of a confirmation dialog; [kind] picks what it confirms on [target]. */
class DialogActionListener(private val kind: Int, private val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // Kind 1: the emergency contact is deleted and its screen left.
            else -> {
                val fragment = target as EmergencyContactDetailsFragment
                fragment.viewModel.delete()
                fragment.close()
            }
        }
    }
}
