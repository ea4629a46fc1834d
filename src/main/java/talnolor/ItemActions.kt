package talnolor

/** The actions of a list item; a click goes to [listener]. */
class ItemActions {
    fun interface Listener {
        fun onClicked()
    }

    var listener: Listener? = null
}
