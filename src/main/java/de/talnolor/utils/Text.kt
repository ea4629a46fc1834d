package de.talnolor.utils

import android.content.Context

/**
 * A text that view models hand to the UI before a context is at hand; [get] resolves it.
 */
sealed class Text {
    abstract fun get(context: Context): CharSequence

    /** A string resource, formatted with the arguments when there are any. */
    class FromResource(val resId: Int, vararg val args: Any?) : Text() {
        override fun get(context: Context): CharSequence =
            if (args.isEmpty()) context.getText(resId) else context.getString(resId, *args)
    }
}
