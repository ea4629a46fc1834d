package de.talnolor.locationsearch.notice

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import de.talnolor.spf.R

/**
 * A notice of the location search (e.g. to allow the contacts or the position): its row
 * (view_notice_list_item) with the text (text_notice) and a divider (divider_notice) under it.
 */
class LocationSearchNoticeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_location_search_notice, this, true)
    }
}
