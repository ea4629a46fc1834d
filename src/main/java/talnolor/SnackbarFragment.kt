package talnolor

/** A screen whose view model posts snackbars (SnackbarData); they show over the activity's content. */
open class SnackbarFragment : BaseFragment()
