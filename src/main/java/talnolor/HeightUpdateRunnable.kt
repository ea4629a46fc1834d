/*
 * Sets the owner's view height to a fixed value, then notifies the expand callback.
 */
package talnolor

class HeightUpdateRunnable(
    private val owner: ExpandableContent,
    private val height: Int
) : Runnable {

    override fun run() {
        this.owner.view.layoutParams.height = this.height
        this.owner.onExpanded?.invoke()
    }
}
