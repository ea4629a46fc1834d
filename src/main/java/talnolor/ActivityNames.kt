package talnolor

// Other names the code gives the app's activities: NavigationActivity (the launcher, which hosts
// the screens) and BaseActivity (the base of every activity, in which startup tasks run).

typealias TalnolorActivity = NavigationActivity

typealias ResultActivity = NavigationActivity

typealias AppActivity = BaseActivity

typealias PermissionHost = BaseActivity
