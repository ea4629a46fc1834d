package de.talnolor.locationsearch.notice

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import de.talnolor.spf.R
import talnolor.LocationSearchNotice
import talnolor.NoticeItemLookup
import talnolor.NoticeTextViewProvider

/**
 * A notice of the location search (e.g. to allow the contacts or the position): its row
 * (view_notice_list_item) with the text (text_notice) and a divider (divider_notice) under it.
 */
class LocationSearchNoticeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** The notice's row and its text, looked up by [NoticeItemLookup] and [NoticeTextViewProvider] once the layout is inflated. */
    private val noticeItem by lazy(NoticeItemLookup(this))
    private val noticeText by lazy(NoticeTextViewProvider(this))

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_location_search_notice, this, true)
    }

    /**
     * Shows [notice]: its text and, when it offers one, its action button in the row (button_notice_action), which
     * runs the notice's action listener.
     */
    fun setNotice(notice: LocationSearchNotice) {
        noticeText?.setText(notice.noticeRes)
        noticeItem?.findViewById<Button>(R.id.button_notice_action)?.run {
            visibility = if (notice.showActionButton) View.VISIBLE else View.GONE
            if (notice.actionButtonTextRes != 0) setText(notice.actionButtonTextRes)
            setOnClickListener(notice.onActionButtonClickListener)
        }
    }
}
