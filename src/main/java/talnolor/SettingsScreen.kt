package talnolor

/** The app settings, opened from the "more" screen. */
class SettingsScreen : BaseFragment()
