/*
 * Mode 0 opens RepeatPushFragment and passes it the owner's scope name in its arguments under
 * "ScopedViewModels.scopeName". Any other mode shows PushDialogHelper's dialog for the owner's
 * view model and view lifecycle.
 */
package talnolor

import android.os.Bundle
import android.view.View

class ScopeClickListener(val owner: PushIntervalFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val fragmentScopeName = owner.scopeName
                val repeatPushFragment = RepeatPushFragment()
                val bundle = Bundle()
                bundle.putString("ScopedViewModels.scopeName", fragmentScopeName)
                repeatPushFragment.arguments = bundle
                JsonUtil.getNavigationHost(owner).navigate(
                    repeatPushFragment,
                    7
                )
            }
            else -> PushDialogHelper.show(owner.requireContext(), owner.viewLifecycleOwner, owner.viewModel)
        }
    }
}
