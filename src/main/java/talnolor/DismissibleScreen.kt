package talnolor

/** A screen with changes the user may lose: back asks its [dismissController] before it closes. */
open class DismissibleScreen : BaseFragment() {
    val dismissController: Lazy<DismissController> = lazy { DismissController(requireContext()) }

    /** Keeps ([keep] true) or drops the screen's changes; a screen with changes overrides it. */
    open fun applyChanges(keep: Boolean) {}
}
