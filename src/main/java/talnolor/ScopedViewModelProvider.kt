package talnolor

import androidx.fragment.app.Fragment

/**
 * Gets the [ScopedOptionsViewModel] of the fragment's scope from the host activity. The scope is
 * read only when the view model is first requested.
 */
class ScopedViewModelProvider(
    private val fragment: Fragment,
    private val scope: () -> ScopedOptionsViewModel.Scope
) : () -> ScopedOptionsViewModel {
    override fun invoke(): ScopedOptionsViewModel =
        TalnolorUtils.createScopedViewModelProvider(fragment.requireActivity(), fragment, scope().name)[ScopedOptionsViewModel::class.java]
}
