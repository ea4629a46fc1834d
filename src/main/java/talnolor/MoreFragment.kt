package talnolor

/** The "more" screen: further screens, web pages and apps; a tap on an entry goes through ActionClickListener kind 6. */
class MoreFragment : BaseFragment()
