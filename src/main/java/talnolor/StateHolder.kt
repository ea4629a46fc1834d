package talnolor

import android.content.Context

/** The actions of a request screen, as its views and their listeners reach them. */
interface StateHolder {
    val context: Context

    /** An options entry of the screen was tapped. */
    fun handleClick()
}
