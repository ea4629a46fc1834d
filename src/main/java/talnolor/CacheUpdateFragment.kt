package talnolor

/**
 * The settings screen's part that sets the app back: once the user confirmed, the stored data and the
 * HTTP cache are cleared and the activity starts anew (see [BaseFragment.ResultCallback]).
 */
open class CacheUpdateFragment : BaseFragment()
