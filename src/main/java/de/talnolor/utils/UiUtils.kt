package de.talnolor.utils

import android.content.Context
import android.widget.Toast

/**
 * Short messages to the user.
 */
object UiUtils {
    /** Shows the text as a toast; nothing happens without a context. */
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if (context != null) Toast.makeText(context, text ?: "", duration).show()
    }

    /** Shows the string resource as a toast; nothing happens without a context. */
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, resId: Int, duration: Int = Toast.LENGTH_SHORT) {
        if (context != null) Toast.makeText(context, resId, duration).show()
    }
}
