/*
 * Covers the news feature against a feed server started once for the class. It tests reading
 * channels and items into RssRepository, unread counts, and marking items visited from the feed
 * screen and from the push centre. It also covers news received as push, and subscribing to a
 * channel with and without a push user. Tests point the app at a server by setting the
 * talnolor.port property, calling AppConfig2.init, then clearing the property, so the port is
 * taken only during init. Background work is awaited by loops of up to 500 rounds that sleep 20 ms
 * and idle the main looper.
 */
package talnolor

import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import de.talnolor.data.rss.RssChannel
import de.talnolor.notification.TalnolorMessagingService
import org.robolectric.Robolectric
import android.widget.LinearLayout
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.NewsFeedServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** News channels and items read from the feed stand-in, with their unread counts. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    companion object {
        /**
         * The server is started as the companion initialises, so it runs before any test and once
         * for the whole class.
         */
        private val server = NewsFeedServer().start()

        @AfterClass
        @JvmStatic
        fun stop() { server.stop(); System.clearProperty("talnolor.port") }
    }

    /** The feeds read from the stand-in (the settings pointed at it) into the app's news repository. */
    private fun refreshedFeeds(): RssRepository {
        // AppConfig2.init reads the port only while the property is set, so the property is
        // cleared straight after. refresh's results are used on return, with no waiting.
        System.setProperty("talnolor.port", server.port().toString())
        AppConfig2.init(RuntimeEnvironment.getApplication())
        System.clearProperty("talnolor.port")
        return RssRepository(RuntimeEnvironment.getApplication()).apply { refresh() }
    }

    /** The news feed screen of the channel [channelId], shown in [activity]. */
    private fun openFeed(activity: NavigationActivity, channelId: String) = NewsFeedScreen().apply {
        // The channel id under this key chooses which channel the screen shows.
        arguments = android.os.Bundle().apply { putString("NewsFeedScreen.EXTRA_CHANNEL_ID", channelId) }
        activity.menuDelegate.showScreen(this, null, 7)
    }

    @Test
    fun feedsGiveChannelsWithUnreadCountsThatVisitingLowers() {
        val repository = refreshedFeeds()

        val channels = repository.getChannels()
        // Before any visit, Baustellen has 1 unread item and Talstadt Verkehr has 2, in this
        // order.
        assertEquals(listOf("Baustellen" to 1, "Talstadt Verkehr" to 2), channels.map { it.channel.name to it.unreadItemsCount })
        assertEquals("News of the Talstadt transport network", channels[1].channel.description)
        val items = repository.getItems(channels[1].channel.id)
        assertEquals("S2 night service", items[0].title)
        assertEquals("http://localhost/news/2.png", items[0].image)

        // Marking one of the two Talstadt items visited and refreshing lowers that channel's
        // unread count from 2 to 1.
        repository.markVisited(items[0])
        repository.refresh()
        assertEquals(1, repository.getChannels()[1].unreadItemsCount)

        // the drawer's news screen lists the channels with their unread counts
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(News)
        val list = activity.findViewById<LinearLayout>(R.id.news_list)
        for (i in 0 until 500) if (list.childCount == 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // Positions 0, 1, 3 and 4 of the visible texts are kept, and each third one is dropped,
        // leaving each channel's name and count. Talstadt shows 1, its count after the visit
        // above.
        assertEquals(listOf("Baustellen", "1", "Talstadt Verkehr", "1"), StartApp.visibleTexts(list).filterIndexed { i, _ -> i % 3 != 2 })
    }

    /**
     * The feeds read from the stand-in, then [message] of the Talstadt channel received as push (RSS_IN_PUSH_HISTORY is
     * set: the channel's messages come under its push id).
     */
    private fun receiveNews(message: String) {
        refreshedFeeds()
        // The service is created by Robolectric and sent a message whose aboId names the Talstadt
        // channel's push id.
        Robolectric.setupService(TalnolorMessagingService::class.java).onMessageReceived(
            RemoteMessage.Builder("push@talnolor").addData("aboId", "news-talstadt").addData("message", message).build())
    }

    @Test
    fun newsReceivedAsPushAreListedInThePushHistoryUnderTheirChannel() {
        receiveNews("Night buses tonight")

        val history = PushHistoryViewModel(RuntimeEnvironment.getApplication())
        var news = emptyList<Pair<String, String?>>()
        // observeForever needs no lifecycle owner. Only messages whose source is an RssChannel are
        // kept, as name and text pairs.
        history.messages.observeForever { models -> news = models.filter { it.source is RssChannel }.map { (it.source as RssChannel).name to it.text } }
        for (i in 0 until 500) if (news.isEmpty()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(listOf("Talstadt Verkehr" to "Night buses tonight"), news)
    }

    @Test
    fun newsMessageTappedInThePushCentreIsNoLongerNew() {
        // a news database of this test's own, its items not visited
        RssDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        receiveNews("Tram works tonight")
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(de.talnolor.app.menu.navigationactions.Push)
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list_push_messages)
        // Each call lays the list out again so that newly loaded rows are bound; it returns null
        // until the message's row exists.
        fun row(): android.view.View? {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 5000)
            return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { StartApp.visibleTexts(it).contains("Tram works tonight") }
        }
        for (i in 0 until 500) if (row() == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(true, StartApp.visibleTexts(row()).contains("new"))
        // its tap marks the feed item it belongs to visited
        row()!!.performClick()
        // The loop waits until the row's "new" marker is gone, up to 500 rounds.
        for (i in 0 until 500) if (StartApp.visibleTexts(row()).contains("new")) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(false, StartApp.visibleTexts(row()).contains("new"))
        // the other tests get the channel's messages and the items' marks as they were
        val dao = de.talnolor.notification.PushDatabase.getInstance(activity).pushEventDao()
        // The deletion runs on its own thread, and join blocks until it is done, so the events are
        // gone before the test ends.
        Thread { DeletePushEventsCallable(dao, arrayListOf("news-talstadt")).call() }.apply { start(); join() }
        // The static instance is reset again, so later tests do not reuse this test's database.
        RssDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun openingANewsItemMarksItVisited() {
        val repository = refreshedFeeds()
        val activity = StartApp.launch() as NavigationActivity
        val channelId = repository.getChannels().first { it.channel.name == "Baustellen" }.channel.id
        val screen = openFeed(activity, channelId)
        val list = activity.findViewById<LinearLayout>(R.id.news_list)
        for (i in 0 until 500) if (list.childCount == 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(false, repository.getItems(channelId)[0].isVisited)

        // the item's tap sets it visited off the main thread (setItemVisited)
        list.getChildAt(0).performClick()
        // The visit is written off the main thread, so this loop only sleeps and re-reads the
        // repository, for up to 10 seconds.
        for (i in 0 until 500) if (!repository.getItems(channelId)[0].isVisited) Thread.sleep(20)
        assertEquals(true, repository.getItems(channelId)[0].isVisited)
        // Baustellen had one unread item, so visiting it leaves 0.
        assertEquals(0, repository.getChannels().first { it.channel.id == channelId }.unreadItemsCount)
    }

    @Test
    fun subscribingAChannelBeforeThereIsAPushUserLeavesTheAppRunning() {
        val repository = refreshedFeeds()
        val activity = StartApp.launch() as NavigationActivity
        val screen = openFeed(activity, repository.getChannels().first().channel.id)
        // the exceptions that end a thread meanwhile (on a device, each ends the app)
        val crashes = java.util.Collections.synchronizedList(ArrayList<Throwable>())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // The default handler is swapped for one that records the exception. It is restored in
        // finally, so other tests keep the original handler even if this block throws.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // single() fails unless exactly one action has the subscribe item's id.
            screen.menuActions.single { it.itemId == R.id.news_subscribe_menu_item }.execute()
            // About one second of sleeping and idling gives any background work time to fail
            // before the check.
            repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        } finally { Thread.setDefaultUncaughtExceptionHandler(before) }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun subscribingAChannelTellsThePushScreens() {
        val app = RuntimeEnvironment.getApplication()
        // The first init points the app at the feed server so refresh can load the channels. The
        // second init points it at the push server, so that later requests go there.
        System.setProperty("talnolor.port", server.port().toString())
        AppConfig2.init(app)
        RssRepository(app).refresh()
        val push = de.talnolor.stubs.PushServer().start()
        System.setProperty("talnolor.port", push.port().toString())
        AppConfig2.init(app)
        System.clearProperty("talnolor.port")
        // Unlike the previous test, a push user with this token is registered before the
        // subscription is made.
        de.talnolor.net.TalnolorSubscriptionRequest(app).updateUser("token-news")
        val activity = StartApp.launch() as NavigationActivity
        val channel = RssRepository(app).getChannels().first().channel
        val screen = openFeed(activity, channel.id)
        var told = false
        // The receiver sets told when the UPDATE_UI broadcast arrives.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(context: android.content.Context, intent: android.content.Intent) { told = true }
        }, android.content.IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"))
        screen.menuActions.single { it.itemId == R.id.news_subscribe_menu_item }.execute()
        for (i in 0 until 500) if (!told) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // The push server is stopped before the assertion, so it is stopped whether the check
        // passes or fails.
        push.stop()
        assertEquals(true, told)
    }
}
