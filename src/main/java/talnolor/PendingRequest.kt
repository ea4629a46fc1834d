package talnolor

/**
 * What a screen is asked to do with the planner's request once it is created: select a tab of
 * the request (null or -1: none) and maybe search at once.
 */
class PendingRequest(private val selectedIndex: Int?, private val searchRequested: Boolean, private val immediate: Boolean) {
    fun getSelectedIndex(): Int? = selectedIndex

    fun isSearchRequested(): Boolean = searchRequested

    fun isImmediate(): Boolean = immediate
}
