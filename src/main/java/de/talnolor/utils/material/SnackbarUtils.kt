package de.talnolor.utils.material

import android.view.View
import com.google.android.material.snackbar.Snackbar

object SnackbarUtils {
    /** A snackbar with the text, attached to the nearest suitable parent of the view. */
    @JvmStatic
    fun createSnackbar(view: View?, text: CharSequence, duration: Int): Snackbar = Snackbar.make(requireNotNull(view), text, duration)

    /** A snackbar with the string resource, attached to the nearest suitable parent of the view. */
    @JvmStatic
    fun createSnackbar(view: View?, resId: Int, duration: Int): Snackbar = Snackbar.make(requireNotNull(view), resId, duration)
}
