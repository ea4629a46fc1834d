package talnolor

/** A settings screen bound to the view model scope named in its arguments ("ScopedViewModels.scopeName"). */
open class ScopedSettingsFragment : BaseFragment() {
    val scopeName: String?
        get() = arguments?.getString("ScopedViewModels.scopeName")
}
