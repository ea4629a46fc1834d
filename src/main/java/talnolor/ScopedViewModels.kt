package talnolor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/** The store of the view models the screens of [scopeName] share in [activity] (a [HostActivity]). */
fun getScopedViewModelStore(activity: FragmentActivity, fragment: Fragment, scopeName: String): ViewModelStore =
    (activity as HostActivity).getScopedViewModelStore(scopeName)

/** The provider of the view models the screens of [scopeName] share in [activity]. */
fun getViewModelProvider(activity: FragmentActivity, fragment: Fragment, scopeName: String): ViewModelProvider =
    TalnolorUtils.createScopedViewModelProvider(activity, fragment, scopeName)
