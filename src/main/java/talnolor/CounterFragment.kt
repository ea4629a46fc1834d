package talnolor

/** A screen that shows a count (e.g. of unread messages); [update] shows it again after the count changed. */
abstract class CounterFragment : BaseFragment() {
    abstract fun update()
}
