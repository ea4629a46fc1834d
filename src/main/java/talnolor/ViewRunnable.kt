package talnolor

import android.view.View
import de.talnolor.ui.view.LocationView

/**
 * Runs a view update on the UI thread; [kind] picks it. Kind 0 expects a [LocationView] and shows
 * its model's current state again.
 */
class ViewRunnable(private val kind: Int, private val view: View) : Runnable {
    override fun run() {
        when (kind) {
            else -> (view as LocationView).update()
        }
    }
}
