/*
 * Looks up the divider notice child of the given notice view on each call, or null when it is
 * absent.
 */
package talnolor

import android.view.View
import de.talnolor.locationsearch.notice.LocationSearchNoticeView
import de.talnolor.spf.R

class DividerNoticeViewProvider(
    private val view: LocationSearchNoticeView
) : () -> View? {

    override fun invoke() = view.findViewById<View>(R.id.divider_notice)
}
