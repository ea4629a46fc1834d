package talnolor

import android.os.Bundle
import android.view.View

/**
 * A screen that shows one of several pages. A page asked for while the screen is not attached
 * (DeferredPageSetter) is kept as [pendingPage] and selected once the screen's view is created.
 */
abstract class PageFragment : BaseFragment() {
    /** The page to select when the view is created; -1: none. */
    var pendingPage: Int = -1

    /** Shows page [page]. */
    abstract fun selectPage(page: Int)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val page = pendingPage
        if (page >= 0) {
            pendingPage = -1
            selectPage(page)
        }
    }
}
