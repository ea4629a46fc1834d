package de.talnolor.ui.news.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import de.talnolor.data.rss.RssChannel

/**
 * A news feed with the button that subscribes its channel to push messages or ends the subscription;
 * [pushState] tells whether the channel is subscribed.
 */
class NewsFeedView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val pushButton = Button(context)
    var pushState = false
    /** Gets the channel and whether it is subscribed when the push button is pressed. */
    var onPushButtonClick: ((RssChannel, Boolean) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(pushButton)
    }
}
