package talnolor

/** A screen to pick an item; [select] hands the pick (null: none) to [onSelected] and leaves the screen. */
open class SelectionFragment : BaseFragment() {
    var onSelected: ((Any?) -> Unit)? = null

    fun select(item: Any?) {
        onSelected?.invoke(item)
        Navigation.of(this).goBack()
    }
}
