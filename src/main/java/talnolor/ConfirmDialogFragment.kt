package talnolor

import androidx.fragment.app.DialogFragment

/** A dialog that asks the user to confirm a step; its cancel button dismisses it. */
open class ConfirmDialogFragment : DialogFragment()
