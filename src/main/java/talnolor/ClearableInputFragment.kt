package talnolor

import android.widget.TextView

/** A screen with a text input that its clear button empties; the screen sets [inputView] when it builds its view. */
open class ClearableInputFragment : BaseFragment() {
    /** The input the clear button empties; null while the screen has no view. */
    var inputView: TextView? = null
}
