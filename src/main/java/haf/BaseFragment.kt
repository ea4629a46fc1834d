package haf

/**
 * A screen of the haf package: the app's screen with the wish to keep its view state while other
 * screens are shown over it.
 */
open class BaseFragment : talnolor.BaseFragment() {
    @JvmField
    var keepState = false

    fun setKeepState(keep: Boolean) {
        keepState = keep
    }
}
