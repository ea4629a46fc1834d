package de.talnolor.data.rss

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * A news feed: [id] is the feed's address, [pushId] the channel's id on the push server (RSS
 * push subscription), [description] is plain text (HTML stripped).
 */
data class RssChannel(val id: String, val pushId: String?, val name: String, val description: String) {
    /** The channel's icon; feeds here bring none, so the given default. */
    fun getIconDrawable(context: Context, defaultId: Int): Drawable? = ContextCompat.getDrawable(context, defaultId)
}
