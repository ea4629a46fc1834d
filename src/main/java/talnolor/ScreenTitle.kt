package talnolor

/** Sets the screen's title from a string resource. */
fun BaseFragment.setTitle(titleResId: Int) = setTitle(getString(titleResId))
