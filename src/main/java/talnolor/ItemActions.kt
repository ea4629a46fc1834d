package talnolor

/** The actions of a list item; a click goes to [listener]. */
class ItemActions {
    fun interface Listener {
        fun onClicked()
    }

    var listener: Listener? = null

    /** Told which item's view model was clicked (ClickHandler kind 2). */
    fun interface OnItemClickListener {
        fun onItemClick(item: ItemViewModel)
    }

    /** Gets the clicked item; without one a click does nothing. */
    var itemClickListener: OnItemClickListener? = null
}
