/*
 * Builds the push history list by merging stored push subscription events with, optionally, RSS
 * feed entries into one sorted list of HistoryItemModel values. A MediatorLiveData observes the
 * push event source and, when configuration enables it, the RSS repository's events. Every
 * emission from either source reruns refreshMessages, which rebuilds the whole list from the
 * current values of both and posts it. isEmpty follows messages, and rssItems records the feed
 * item matched to each RSS entry while the list is built.
 */
package talnolor

import android.app.Application
import android.graphics.drawable.Drawable

import de.talnolor.android.R
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType

import java.util.ArrayList
import java.util.Collections
import java.util.Vector

import org.json.JSONException
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

class PushHistoryViewModel(context: Application) : AndroidViewModel(context) {

    val messages: MediatorLiveData<List<HistoryItemModel<*>>>
    val isEmpty: MediatorLiveData<Boolean>
    /**
     * This is filled in refreshMessages in the order the RSS entries are built, which is before
     * sorting. An element is null when no earlier feed item was found for that entry.
     */
    val rssItems = Vector<RssItem?>()

    val pushEvents: LiveData<List<AboWithEvents>>
    /**
     * This stays null unless RSS_IN_PUSH_HISTORY is true, and while it is null the RSS half of
     * refreshMessages is skipped.
     */
    var rssRepository: RssRepository? = null

    init {
        val provider = PushDataProvider.instance
        pushEvents = LiveDataUtils.asLiveData(provider.database.getAboEvents())

        val internalMsg = MediatorLiveData<List<HistoryItemModel<*>>>()

        // An emission from either source rebuilds everything. The emitted value itself is ignored,
        // and both sources are read again.
        internalMsg.addSource(pushEvents) {
            refreshMessages(this@PushHistoryViewModel)
        }

        if (AppConfig2.instance.getBoolean("RSS_IN_PUSH_HISTORY", false)) {
            val repository = RssRepository(getApplication())
            internalMsg.addSource(repository.rssEvents) {
                refreshMessages(this@PushHistoryViewModel)
            }
            rssRepository = repository
        }

        messages = internalMsg
        // isEmpty becomes true whenever an empty list is posted.
        isEmpty = LiveDataUtils.map(messages) { obj: List<HistoryItemModel<*>> -> obj.isEmpty() }
    }

    companion object {
        @JvmStatic
        fun refreshMessages(viewModel: PushHistoryViewModel) {
            val items = ArrayList<HistoryItemModel<*>>()

            // A source that has no value yet contributes nothing, so an early rebuild can hold
            // only one kind of entry.
            viewModel.pushEvents.value?.let { pushAbos ->
                val messages: List<HistoryItemModel<*>> = pushAbos.flatMap { pushAbo ->
                    pushAbo.events().map { message ->
                        val date = message.received
                        // Date and time are joined as the date, a comma and the time.
                        val formatedDate: String = StringUtils.getNiceDate(
                            viewModel.getApplication(),
                            date, true, DateFormatType.NORMAL
                        ) + ", " + StringUtils.getNiceTime(viewModel.getApplication(), date)

                        // Interval subscriptions get the interval icon, and all other abos get the
                        // connection icon.
                        HistoryItemModel(
                            viewModel.getApplication(), pushAbo,
                            formatedDate, message.message, date, message.isNew(),
                            ResourceHelper.Drawables.getDrawable(
                                viewModel.getApplication(),
                                if (pushAbo.abo() is IntervalPushAbo) R.drawable.haf_ic_push_interval else R.drawable.haf_ic_connection
                            )
                        )
                    }
                }

                items.addAll(messages)
            }

            viewModel.rssRepository?.rssEvents?.value?.let { data ->
                val messages: ArrayList<HistoryItemModel<RssChannel>> = ArrayList()

                try {
                    // The matched-item cache is cleared up front so that it reflects only this
                    // rebuild.
                    viewModel.rssItems.clear()

                    for (event in data) {
                        event.events.let { rssEvent ->
                            val rssItems = DatabaseRssItems(rssEvent)
                            val channel = event.feed.channel
                            // Entries for a channel are read by index, from 0 up to the count
                            // stored for its pushId.
                            val rssSubScriptions: Int = rssItems.getCount(channel.pushId)

                            var icon: Drawable? = channel.getIconDrawable(
                                viewModel.getApplication(), R.drawable.haf_ic_rss
                            )

                            icon?.let {
                                val dimen: Int = viewModel.getApplication<Application>().resources
                                    .getDimension(de.talnolor.spf.R.dimen.haf_rss_history_img_bounds).toInt()

                                // The icon is scaled to the dimension resource, truncated to whole
                                // pixels. If scaling yields no bitmap, the icon becomes null
                                // rather than keeping the unscaled drawable.
                                icon = GraphicUtils.toScaledBitmap(it, dimen)
                                    ?.let { bitmap ->
                                        GraphicUtils.toDrawable(
                                            bitmap, viewModel.getApplication()
                                        )
                                    }
                            }

                            for (i in 0 until rssSubScriptions) {
                                val date: DateTime? = rssItems.getDate(i, channel.pushId)
                                val formatedDate = StringUtils.getNiceDate(
                                    viewModel.getApplication(), date, true, DateFormatType.NORMAL
                                ) + ", " + StringUtils.getNiceTime(viewModel.getApplication(), date)

                                // Each entry is matched to the latest feed item published before
                                // its date. The entry counts as new when no item matches or when
                                // the matched item has not been visited.
                                val item = findClosestItem(date!!, event.feed.items)
                                viewModel.rssItems.add(item)

                                messages.add(
                                    HistoryItemModel(
                                        viewModel.getApplication(),
                                        channel,
                                        formatedDate,
                                        rssItems.getText(i, channel.pushId), date,
                                        item == null || !item.isVisited,
                                        icon
                                    )
                                )
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // Entries built before a JSONException are still added below, so a failure
                    // cuts the RSS part short instead of dropping it.
                    e.printStackTrace()
                }

                items.addAll(messages)
            }

            if (items.size > 1) {
                // The order comes from HistoryItemModel's natural ordering.
                Collections.sort(items)
            }

            // postValue delivers the list asynchronously on the main thread, so refreshMessages
            // may run on any thread.
            viewModel.messages.postValue(items)
        }

        // Returns the item published most recently before the given date
        @JvmStatic
        fun findClosestItem(date: DateTime, rssItems: List<RssItem>): RssItem? {
            // Items published at or after the date are excluded, and among the rest the smallest
            // gap wins. For a date at 1000 ms and items at 400, 900 and 1000, the item at 1000 is
            // dropped and the one at 900 is returned. With no earlier item, the result is null.
            return rssItems.filter {
                date.toMillis() - it.publishDate > 0
            }.minByOrNull {
                date.toMillis() - it.publishDate
            }
        }
    }

}
