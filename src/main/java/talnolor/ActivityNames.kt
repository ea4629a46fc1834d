package talnolor

// The activity faces the code names: one class each under several names.

/** The activity that hosts screens and their navigation. */
typealias HostActivity = NavigationActivity

typealias TalnolorActivity = NavigationActivity

typealias ResultActivity = NavigationActivity

/** The activity startup tasks run in. */
typealias AppActivity = BaseActivity

typealias PermissionHost = BaseActivity
