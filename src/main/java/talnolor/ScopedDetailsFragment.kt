package talnolor

/** The details screen opened from a [ScopedSettingsFragment], in the same view model scope. */
open class ScopedDetailsFragment : BaseFragment() {
    val scopeName: String?
        get() = arguments?.getString("ScopedViewModels.scopeName")
}
