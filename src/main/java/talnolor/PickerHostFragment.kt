package talnolor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** A screen with a picker dialog; its button (DispatchingClickListener kind 8) shows [picker] over it. */
open class PickerHostFragment : BaseFragment() {
    /** A picker shown in [fragmentManager], handing its pick to [host]. */
    fun interface Picker {
        fun show(fragmentManager: FragmentManager, host: Fragment)
    }

    lateinit var picker: Picker
}
