package talnolor

/** A screen deep in its stack whose back goes straight to the stack's first screen. */
open class StackedScreen : BaseFragment()
