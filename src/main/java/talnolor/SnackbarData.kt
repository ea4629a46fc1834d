package talnolor

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * A snackbar to show: its [text] for [duration] (a Snackbar.LENGTH_ value), an optional action
 * ([actionText], run by [actionListener]) and an optional [callback] told when it shows and goes.
 */
class SnackbarData(
    @JvmField val text: CharSequence,
    @JvmField val duration: Int,
    @JvmField val actionText: CharSequence? = null,
    @JvmField val actionListener: View.OnClickListener? = null,
    @JvmField val callback: Snackbar.Callback? = null
)
