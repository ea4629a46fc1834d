package talnolor

/** Told when its content should be loaded again; [previousResultLost]: the result shown is gone. */
fun interface RefreshListener {
    fun onRefresh(previousResultLost: Boolean)
}

/** A screen that can load its content again. */
interface RefreshableFragment {
    fun reload()
}
