package talnolor

/** The connections the user saved, opened from the "more" screen. */
class SavedConnectionsScreen : BaseFragment()
