/*
 * Callable that finds the notice's text view by id, returning null if the notice view holds no
 * such child.
 */
package talnolor

import android.widget.TextView

import de.talnolor.locationsearch.notice.LocationSearchNoticeView
import de.talnolor.spf.R

class NoticeTextViewProvider(private val noticeView: LocationSearchNoticeView) : () -> TextView? {
    override fun invoke(): TextView? {
        return noticeView.findViewById(R.id.text_notice)
    }
}
