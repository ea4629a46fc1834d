/*
 * On each call, looks up the notice list item layout inside the notice view; the result is null
 * when no such child exists.
 */
package talnolor

import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.locationsearch.notice.LocationSearchNoticeView
import de.talnolor.spf.R

class NoticeItemLookup(private val noticeView: LocationSearchNoticeView) : Function0<ConstraintLayout?> {
    override operator fun invoke() =
        noticeView.findViewById<ConstraintLayout?>(R.id.view_notice_list_item)
}
