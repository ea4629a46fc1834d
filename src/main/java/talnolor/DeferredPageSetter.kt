/*
 * Selects page on the fragment right away if it is added, and otherwise stores the page in
 * pendingPage.
 */
package talnolor

class DeferredPageSetter(private val fragment: PageFragment, private val page: Int) : Runnable {
    override fun run() {
        if (!(fragment.isAdded)) {
            fragment.pendingPage = page
        } else {
            fragment.selectPage(page)
        }
    }
}
