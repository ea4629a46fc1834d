package de.talnolor.notification

import android.app.NotificationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.google.firebase.messaging.RemoteMessage
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.app.AlertDialog
import org.robolectric.shadows.ShadowAlertDialog
import talnolor.AbstractPushAbo
import talnolor.MarkAllMessagesReadAction
import android.widget.EditText
import de.talnolor.data.Location
import de.talnolor.net.TalnolorSubscriptionRequest
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.PushServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.AppConfig2
import talnolor.ConnectionRequestParams
import talnolor.DateTime
import talnolor.NavigationActivity
import talnolor.firstSubscriptionRow

/** Subscriptions through the push server stand-in, and a message delivered to the messaging service. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * The Robolectric application, used for AppConfig2, the push database, system services and
     * string lookups.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    companion object {
        // Started once when the companion loads and kept for the whole class; the @AfterClass
        // stop() shuts it down and clears the port property after the last test.
        private val server = PushServer().start()

        @AfterClass
        @JvmStatic
        fun stop() { server.stop(); System.clearProperty("talnolor.port") }
    }

    @Before
    fun setUp() {
        System.setProperty("talnolor.port", server.port().toString())
        AppConfig2.init(context)
        System.clearProperty("talnolor.port")
    }

    /**
     * A new commuter alarm on each call: Universität to Talstadt Hauptbahnhof at 07:30 with a
     * 60-minute window, which the edit test expects to see again as "60" in the minutes field.
     */
    private fun commuterAbo() = IntervalPushAbo(ConnectionRequestParams(Location(name = "Universität"), Location(name = "Talstadt Hauptbahnhof"), DateTime.parse("2026-12-17T07:30:00")).apply {
        requestMode = 2
        interval = 60
    })

    @Test
    fun deliveredMessageIsStoredAsEventAndShownAsNotification() {
        val request = TalnolorSubscriptionRequest(context)
        // Registers the push user for this token; the returned user is what server.messages is
        // queried with.
        val user = request.updateUser("token-b")
        val abo = commuterAbo()
        request.store(abo)
        // 7 * 60 + 30 = 450, the minute of the day of the alarm's 07:30; the first message due
        // then carries the U1 connection text asserted below.
        val due = server.messages(user, 7 * 60 + 30)[0].asJsonObject
        assertEquals("U1 07:30 Universität - Talstadt Hauptbahnhof 07:40", due["message"].asString)

        val service = Robolectric.setupService(TalnolorMessagingService::class.java)
        // Hands the server's message to the service as if it had been delivered, with its aboId
        // and message as data fields.
        service.onMessageReceived(RemoteMessage.Builder("push@talnolor").addData("aboId", due["aboId"].asString).addData("message", due["message"].asString).build())

        // The event DAO is read directly to check what the service stored.
        val dao = PushDatabase.getInstance(context).pushEventDao()
        // single() also checks that exactly one event was stored under the alarm's id.
        val event = dao.getEvents(abo.id).single()
        assertEquals(due["message"].asString, event.message)
        assertTrue(event.isNew())
        // Exactly one notification is expected, and its text must be the message.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(due["message"].asString, shadowOf(notification).contentText)

        // the push centre of the drawer lists it as new; opening it marks it read
        val activity = StartApp.launch() as NavigationActivity
        // Pushes the push centre onto the stack of a freshly launched activity.
        activity.menuDelegate.pushStackEntry(Push)
        val list = activity.findViewById<RecyclerView>(R.id.list_push_messages)
        // Polls up to 500 times with 20 ms sleeps and looper idles, about 10 s at most, until the
        // messages list has a row.
        for (i in 0 until 500) if (list.childCount == 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // The row's first visible text is dropped; the rest must be the message followed by the
        // new marker.
        assertEquals(listOf(due["message"].asString, "new"), StartApp.visibleTexts(list.getChildAt(0)).drop(1))
        list.getChildAt(0).performClick()
        // Waits, up to about 10 s, for the click's marking as read to reach the database.
        for (i in 0 until 500) if (dao.getUnreadCount(abo.id) > 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(0, dao.getUnreadCount(abo.id))
    }

    @Test
    fun commuterAlarmsMessageOfARunOverMidnightGivesItsArrivalAsAClockTime() {
        val request = TalnolorSubscriptionRequest(context)
        val user = request.updateUser("token-o")
        // Westend to Hafen from 23:45 with a 30-minute window, so the 23:50 departure lies inside
        // it; messages are then read at minute 23 * 60 + 45 = 1425.
        request.store(IntervalPushAbo(ConnectionRequestParams(Location(name = "Westend"), Location(name = "Hafen"), DateTime.parse("2026-12-17T23:45:00")).apply {
            requestMode = 2
            interval = 30
        }))
        // the last S2 leaves Westend at 23:50 and reaches Hafen 14 minutes later
        assertEquals("S2 23:50 Westend - Hafen 00:04", server.messages(user, 23 * 60 + 45)[0].asJsonObject["message"].asString)
    }

    @Test
    fun pushCentreListSortsTheServersSubscriptionsByKindAndDeletesOne() {
        val request = TalnolorSubscriptionRequest(context)
        request.updateUser("token-g")
        val abo = commuterAbo()
        request.store(abo)
        // A second subscription for the same user, an RSS channel with id news-g, so the list has
        // two kinds to sort.
        request.subscribe(de.talnolor.data.rss.RssChannel("http://localhost/rss", "news-g", "Talstadt Verkehr", ""))

        // The list view model is built directly, without a screen; refreshAbos(true) loads the
        // server's subscriptions.
        val list = talnolor.PushSubscriptionListViewModel(RuntimeEnvironment.getApplication())
        list.refreshAbos(true)
        // Waits while isLoading is true, up to about 10 s.
        for (i in 0 until 500) if (list.isLoading.value == true) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // Only the commuter alarm may land among the interval items; single() fails if the RSS
        // subscription were sorted there too.
        val row = list.intervalPushItems.value!!.single()
        assertEquals(listOf("Universität", "Talstadt Hauptbahnhof"), listOf(row.getDeparture(), row.getArrival()))
        // No single alarms are expected, and the centre is not flagged as empty.
        assertEquals(emptyList<Any>(), list.singlePushItems.value)
        assertEquals(false, list.emptyCenter.value)

        val events = PushDatabase.getInstance(context).pushEventDao()
        // An event stored under the alarm's id, so the deletion can be seen to take its events
        // with it.
        events.insert(PushEvent(abo.id, DateTime(1000), "U1 07:30"))
        list.removeAbo(row.getSubscription())
        // Waits until the server lists at most one subscription and the alarm has no events left.
        for (i in 0 until 500) if (request.list().size() > 1 || events.getEvents(abo.id).isNotEmpty()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // The one left is the RSS subscription.
        assertEquals(listOf("rss"), request.list().map { it.asJsonObject["type"].asString })
        assertEquals(0, events.getEvents(abo.id).size)
    }

    /** The commuter alarm screen, set up from the push centre's menu for the trip searched last, as the push user [token]. */
    private fun openCommuterAlarm(request: TalnolorSubscriptionRequest, token: String): NavigationActivity {
        // Order matters: the user is registered and the trip put into History before the push
        // centre's menu action runs.
        request.updateUser(token)
        de.talnolor.data.history.History.add(commuterAbo().reqParams)
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(Push)
        // Runs the add-commuter-alarm action from the active screen's menu actions directly;
        // first() fails if it is not offered.
        activity.menuDelegate.activeScreen.menuActions.first { it.itemId == R.id.push_add_commuter_alarm_menu_item }.execute()
        // After this idle the interval screen opened by the action is active; callers cast the
        // active screen to PushIntervalFragment.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** A commuter alarm for a trip searched without a time window shows the least window, the one it is stored with. */
    @Test
    fun newCommuterAlarmShowsTheLeastTimeWindow() {
        // Here the trip goes into History without an interval set, unlike commuterAbo's 60.
        TalnolorSubscriptionRequest(context).updateUser("token-w")
        de.talnolor.data.history.History.add(ConnectionRequestParams(Location(name = "Rathaus"), Location(name = "Hafen"), DateTime.parse("2026-12-17T07:30:00")))
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(Push)
        activity.menuDelegate.activeScreen.menuActions.first { it.itemId == R.id.push_add_commuter_alarm_menu_item }.execute()
        shadowOf(Looper.getMainLooper()).idle()
        // The minutes field must show 5.
        assertEquals("5", activity.menuDelegate.activeScreen!!.requireView().findViewById<EditText>(R.id.push_interval_minutes).text.toString())
    }

    /** The push centre opened from the drawer, once its list shows a subscription row. */
    private fun openPushCentre(): NavigationActivity {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(Push)
        // Polls up to about 10 s until the first subscription row exists, since the list fills
        // from the server asynchronously.
        for (i in 0 until 500) if (firstSubscriptionRow(activity) == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        return activity
    }

    /** Taps the first subscription row, which opens or closes its actions. */
    private fun tapRow(activity: NavigationActivity) {
        // The click goes to the row's container_subscr view, not to the row root.
        firstSubscriptionRow(activity)!!.findViewById<View>(R.id.container_subscr).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pushCentreShowsTheSubscriptionListWhoseRowOpensItsActionsOnATapAndDeletes() {
        val request = TalnolorSubscriptionRequest(context)
        request.updateUser("token-h")
        val abo = commuterAbo()
        request.store(abo)
        // A stored event for the alarm, so its message shows in the push centre's list and can be
        // seen leaving with the deletion.
        PushDatabase.getInstance(context).pushEventDao().insert(PushEvent(abo.id, DateTime(), "U1 07:30 Universität"))

        val activity = openPushCentre()
        // Looked up anew on each call rather than kept, so every check reads the row shown at that
        // moment.
        fun entry() = firstSubscriptionRow(activity)
        assertEquals("Universität", entry()!!.findViewById<TextView>(R.id.text_subscr_departure).text.toString())
        assertTrue(listed(activity, "U1 07:30 Universität"))
        // The actions area starts hidden; the two taps below must show it and then hide it.
        assertEquals(View.GONE, entry()!!.findViewById<View>(R.id.container_subscr_expanded_area).visibility)
        // a tap on the row opens its actions, a second one closes them
        tapRow(activity)
        assertEquals(View.VISIBLE, entry()!!.findViewById<View>(R.id.container_subscr_expanded_area).visibility)
        tapRow(activity)
        assertEquals(View.GONE, entry()!!.findViewById<View>(R.id.container_subscr_expanded_area).visibility)
        // opened again, its delete button asks first, then deletes it on the push server
        tapRow(activity)
        // Delete raises a confirmation dialog first; its positive button carries out the deletion.
        entry()!!.findViewById<View>(R.id.btn_subscr_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits up to about 10 s for the server's list to empty.
        for (i in 0 until 500) if (request.list().size() > 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(0, request.list().size())
        // its message goes from the push centre's list with it
        for (i in 0 until 500) if (listed(activity, "U1 07:30 Universität")) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // The message must leave the list once its subscription is gone; listed() lays the list
        // out again on each poll.
        assertEquals(false, listed(activity, "U1 07:30 Universität"))
    }

    /** Whether the push centre's messages list shows [message], all its rows laid out. */
    private fun listed(activity: NavigationActivity, message: String): Boolean {
        val list = activity.findViewById<RecyclerView>(R.id.list_push_messages)
        // measure(0, 0) passes an unspecified measure spec, and the fixed 1080 by 5000 layout
        // gives the rows room to be laid out before their texts are collected.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return StartApp.visibleTexts(list).contains(message)
    }

    @Test
    fun drawersPushEntryBadgeSaysWhetherMessagesAreUnread() {
        val activity = StartApp.launch() as NavigationActivity
        // A message is delivered through the service before any screen is opened, so the drawer's
        // badge has something unread to show.
        Robolectric.setupService(TalnolorMessagingService::class.java).onMessageReceived(
            RemoteMessage.Builder("push@talnolor").addData("aboId", "abo-badge").addData("message", "U1 07:30").build())
        // the drawer's push centre entry and what its badge tells
        fun badge(): CharSequence? {
            // The drawer list is laid out by hand so its rows exist; single() then picks the row
            // titled with the push centre's name.
            val list = activity.findViewById<RecyclerView>(R.id.drawer_list)
            list.measure(0, 0)
            list.layout(0, 0, 1080, 5000)
            val row = (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView?>(R.id.text_drawer_item_title)?.text?.toString() == context.getString(R.string.haf_nav_title_push) }
            // Null when the badge is hidden, otherwise its content description, which the test
            // compares with the unread and read strings.
            return row.findViewById<View>(R.id.text_drawer_item_badge).takeIf { it.visibility == View.VISIBLE }?.contentDescription
        }
        val unread = context.getString(R.string.haf_descr_push_new_messages_available)
        // Polls up to about 10 s for the badge to announce new messages.
        for (i in 0 until 500) if (badge() != unread) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(unread, badge())
        // the push centre's menu marks all read: the badge says there are messages, none new
        activity.menuDelegate.pushStackEntry(Push)
        shadowOf(Looper.getMainLooper()).idle()
        // Runs mark-all-read from the push centre's menu actions.
        activity.menuDelegate.activeScreen!!.menuActions.first { it.itemId == R.id.push_mark_all_read_menu_item }.execute()
        val read = context.getString(R.string.haf_descr_push_messages_available)
        // The badge must stay visible but switch to the plain messages-available description.
        for (i in 0 until 500) if (badge() != read) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(read, badge())
    }

    @Test
    fun markAllReadMarksTheMessagesOfEverySubscriptionRead() {
        val dao = PushDatabase.getInstance(context).pushEventDao()
        // Events under two different alarm ids, so marking read has to reach both of them.
        dao.insert(PushEvent("abo-1", DateTime(), "one"))
        dao.insert(PushEvent("abo-2", DateTime(), "two"))
        // The action runs directly with a list view model of its own, with no screen involved.
        MarkAllMessagesReadAction(PushMessageListViewModel(RuntimeEnvironment.getApplication()), context).run()
        // The unread count is read with a null alarm id after both events were marked.
        assertEquals(0, dao.getUnreadCount(null))
    }

    /** The push centre's only row's edit: its monitor flags screen, whose second flag chosen is stored with the subscription [id]. */
    private fun chooseCancellationFromTheRowsEdit(request: TalnolorSubscriptionRequest, id: String) {
        val activity = openPushCentre()
        // Opens the row's actions so that its edit button can be clicked.
        tapRow(activity)
        firstSubscriptionRow(activity)!!.findViewById<View>(R.id.btn_subscr_edit).performClick()
        // Polls up to about 10 s for the flags screen's checkbox container.
        for (i in 0 until 500) if (activity.findViewById<View?>(R.id.checkboxes_container) == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        (activity.findViewById<LinearLayout>(R.id.checkboxes_container).getChildAt(1) as CheckBox).performClick()
        // Accepts after clicking the second box (index 1), from which the caller expects
        // CANCELLATION to be stored.
        activity.findViewById<Button>(R.id.accept_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // accepted, the flags screen goes back to the push centre
        assertEquals(false, activity.menuDelegate.activeScreen is talnolor.MonitorFlagsFragment)

        // Only sleeps, without idling the looper, for up to about 10 s until the stored alarm has
        // flags.
        for (i in 0 until 500) if (request.get(id)!!.monitorFlags.isNullOrEmpty()) Thread.sleep(20)
        assertEquals(listOf("CANCELLATION"), request.get(id)!!.monitorFlags)
    }

    @Test
    fun monitorFlagsChosenFromTheListsEditButtonAreStoredWithTheSubscription() {
        val request = TalnolorSubscriptionRequest(context)
        request.updateUser("token-c")
        // A region alarm for region 3, so the flags path is checked for a kind other than the
        // commuter alarm.
        val abo = de.talnolor.data.RegionPushAbo(3).apply { regionName = "Talstadt Mitte" }
        request.store(abo)

        // The helper does the whole edit and checks that CANCELLATION was stored under this
        // alarm's id.
        chooseCancellationFromTheRowsEdit(request, abo.id)
    }

    @Test
    fun newsChannelSubscribedFromThePushCentresNewsSectionGetsItsNewsAsPushMessages() {
        // the news feeds beside a push server of this test's own
        val shared = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("localhost", 0), 0)
        // Port 0 lets the system choose a free port; the news feed stub and a second PushServer
        // both register on this one server before it starts.
        de.talnolor.stubs.NewsFeedServer().start(shared)
        PushServer().start(shared)
        shared.start()
        try {
            // The app is initialised again with this test's port, in place of the class server
            // that setUp configured.
            System.setProperty("talnolor.port", shared.address.port.toString())
            AppConfig2.init(context)
            System.clearProperty("talnolor.port")
            val request = TalnolorSubscriptionRequest(context)
            request.updateUser("token-l")
            val activity = StartApp.launch() as NavigationActivity
            activity.menuDelegate.pushStackEntry(Push)
            shadowOf(Looper.getMainLooper()).idle()
            // the news section's add button lists the channels; the Talstadt channel's screen subscribes
            val add = ArrayList<View>().also { firstSubscriptionRow(activity); activity.findViewById<View>(R.id.list_subscriptions).findViewsWithText(it, "Subscribe to news", View.FIND_VIEWS_WITH_TEXT) }
            // Exactly one view must carry the Subscribe to news text; clicking it lists the
            // channels.
            add.single().performClick()
            val channels = activity.findViewById<LinearLayout>(R.id.news_list)
            // Waits up to about 10 s until at least two channels are listed.
            for (i in 0 until 500) if (channels.childCount < 2) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            (0 until channels.childCount).map { channels.getChildAt(it) }.first { row -> ArrayList<View>().also { row.findViewsWithText(it, "Talstadt Verkehr", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }.performClick()
            // Waits until the channel's screen offers its subscribe menu action, then runs it.
            for (i in 0 until 500) if (activity.menuDelegate.activeScreen!!.menuActions.none { it.itemId == R.id.news_subscribe_menu_item }) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            activity.menuDelegate.activeScreen!!.menuActions.first { it.itemId == R.id.news_subscribe_menu_item }.execute()
            for (i in 0 until 500) if (request.list().size() == 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            // The stored subscription's type, id and start fields must be rss, news-talstadt and
            // the channel's title.
            assertEquals(listOf("rss", "news-talstadt", "Talstadt Verkehr"), request.list()[0].asJsonObject.let { j -> listOf("type", "id", "start").map { j[it].asString } })
        } finally {
            // Stops the shared server, which takes both stubs down with it.
            shared.stop(0)
        }
    }

    /** A commuter alarm set up from the overview of a trip searched for now: its details (push centre) show its window from then. */
    @Test
    fun commuterAlarmOfATripSearchedForNowShowsItsWindowInItsDetails() {
        val request = TalnolorSubscriptionRequest(context)
        request.updateUser("token-now")
        val activity = StartApp.launch() as NavigationActivity
        val overview = talnolor.ConnectionOverviewFragment()
        // The request params carry a null time, which is the trip searched for now.
        overview.arguments = talnolor.ConnectionOverviewFragment.ArgumentsBuilder.createArguments(ConnectionRequestParams(Location(name = "Rathaus"), Location(name = "Klinikum"), null), false, false, null, false, false)
        activity.menuDelegate.showScreen(overview, de.talnolor.app.menu.navigationactions.ConnectionSearch, 7)
        shadowOf(Looper.getMainLooper()).idle()
        // The time is taken after the overview is shown and before the alarm is set up, so the
        // window's start should be this minute or the next one.
        val now = DateTime()
        overview.requireView().findViewById<Button>(R.id.button_push_interval_setup).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.menuDelegate.activeScreen!!.requireView().findViewById<Button>(R.id.push_interval_accept).performClick()
        // Only sleeps, for up to about 10 s, until the server lists the new subscription.
        for (i in 0 until 500) if (request.list().size() == 0) Thread.sleep(20)

        val centre = openPushCentre()
        tapRow(centre)
        // Details opens the alarm's own screen, whose text_intervall shows its window.
        firstSubscriptionRow(centre)!!.findViewById<View>(R.id.btn_subscr_details).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val window = centre.menuDelegate.activeScreen!!.requireView().findViewById<TextView>(R.id.text_intervall).text.toString()
        // (the minute may turn meanwhile)
        val then = listOf(now, DateTime(now).apply { addMinutes(1) }).map { de.talnolor.utils.StringUtils.getNiceTime(context, it) }
        // The window's start is the text before the en dash separator; it must equal now or now
        // plus one minute in the same format, so the assertion message shows the whole window if
        // it fails.
        assertTrue(window, window.substringBefore(" – ") in then)
    }

    @Test
    fun journeyAlarmsEditButtonOpensItsMonitorFlagsWhichAreStoredWithIt() {
        val request = TalnolorSubscriptionRequest(context)
        request.updateUser("token-k")
        // A journey alarm built from JSON for Bus 30 from Ostbahnhof to Messe, covering only the
        // part from Marktplatz to Messe.
        val abo = de.talnolor.data.JourneyPushAbo(talnolor.JourneyGson.journeyFromJson("""{"name":"Bus 30","org":"Ostbahnhof","dest":"Messe"}""")).apply {
            journeyDepartureLocation = Location(name = "Marktplatz")
            journeyArrivalLocation = Location(name = "Messe")
        }
        request.store(abo)

        // The same flags path as for the region alarm; afterwards the stored type, start and dest
        // must be unchanged.
        chooseCancellationFromTheRowsEdit(request, abo.id)
        // still the journey's part from Marktplatz to Messe
        assertEquals(listOf("journey", "Marktplatz", "Messe"), request.list()[0].asJsonObject.let { j -> listOf("type", "start", "dest").map { j[it].asString } })
    }

    /** A journey alarm's flag checked on its flags screen, left with back, is not shown when it is edited again. */
    @Test
    fun journeyAlarmsFlagsLeftWithBackShowAsStoredWhenEditedAgain() {
        val request = TalnolorSubscriptionRequest(context)
        request.updateUser("token-r")
        request.store(de.talnolor.data.JourneyPushAbo(talnolor.JourneyGson.journeyFromJson("""{"name":"Bus 30","org":"Ostbahnhof","dest":"Messe"}""")).apply {
            journeyDepartureLocation = Location(name = "Marktplatz")
            journeyArrivalLocation = Location(name = "Messe")
        })
        // Only one journey alarm is stored, so the first row is the one edited.
        val activity = openPushCentre()
        /** The flags screen opened from the row's edit: its Cancellations box. */
        fun editFlags(): CheckBox {
            // Opens the row's actions only when they are hidden, since a tap on an open row closes
            // them.
            if (firstSubscriptionRow(activity)!!.findViewById<View>(R.id.container_subscr_expanded_area).visibility != View.VISIBLE) tapRow(activity)
            firstSubscriptionRow(activity)!!.findViewById<View>(R.id.btn_subscr_edit).performClick()
            for (i in 0 until 500) if (activity.findViewById<View?>(R.id.checkboxes_container) == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            return activity.findViewById<LinearLayout>(R.id.checkboxes_container).getChildAt(1) as CheckBox
        }
        // Checks the Cancellations box, then leaves with back instead of accepting.
        editFlags().performClick()
        activity.onBackPressed()
        // Waits for the push centre's row to appear again after back.
        for (i in 0 until 500) if (firstSubscriptionRow(activity) == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // Opened again, the box must be unchecked.
        assertEquals(false, editFlags().isChecked)
    }

    @Test
    fun pushCentreRowsLongClickMenuPausesASubscriptionSoItsMessagesStopAndTheRowSaysPaused() {
        val request = TalnolorSubscriptionRequest(context)
        val user = request.updateUser("token-d")
        val abo = commuterAbo()
        request.store(abo)

        val activity = openPushCentre()
        // a long click on the row opens its menu, which offers the pause
        assertTrue(firstSubscriptionRow(activity)!!.findViewById<View>(R.id.container_subscr).performLongClick())
        shadowOf(Looper.getMainLooper()).idle()
        // Picks item 0 of the long-click menu dialog.
        shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        // Waits up to about 10 s until the server holds the alarm as PAUSED.
        for (i in 0 until 500) if (request.get(abo.id)!!.status != AbstractPushAbo.Status.PAUSED) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(AbstractPushAbo.Status.PAUSED, request.get(abo.id)!!.status)
        // A paused alarm gets nothing at minute 450, the 07:30 of its trip.
        assertEquals(0, server.messages(user, 7 * 60 + 30).size())
        // the list is read again and the row says it is paused
        val paused = context.getString(R.string.haf_push_status_paused)
        // Polls until the row's subtitle reads the paused string.
        for (i in 0 until 500) if (firstSubscriptionRow(activity)!!.findViewById<TextView>(R.id.text_subscr_sub).text.toString() != paused) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(paused, firstSubscriptionRow(activity)!!.findViewById<TextView>(R.id.text_subscr_sub).text.toString())
    }

    @Test
    fun commuterAlarmsDetailsOpenItsTripOverviewWhoseSwitchPausesItForToday() {
        val request = TalnolorSubscriptionRequest(context)
        val user = request.updateUser("token-i")
        val abo = commuterAbo()
        request.store(abo)

        val activity = openPushCentre()
        tapRow(activity)
        // Details of a commuter alarm must open a ConnectionOverviewFragment; the cast below fails
        // otherwise.
        firstSubscriptionRow(activity)!!.findViewById<View>(R.id.btn_subscr_details).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val overview = activity.menuDelegate.activeScreen as talnolor.ConnectionOverviewFragment
        val switch = overview.requireView().findViewById<SwitchMaterial>(R.id.switch_push_pause_today)
        // The pause-for-today switch shows up later; waits until it is visible.
        for (i in 0 until 500) if (switch.visibility != View.VISIBLE) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(false, switch.isChecked)
        switch.performClick()
        // Waits until the stored alarm has a pause limit.
        for (i in 0 until 500) if (request.get(abo.id)!!.pauseLimit == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // paused for the rest of today: still active, but no messages today
        assertEquals(AbstractPushAbo.Status.ACTIVE, request.get(abo.id)!!.status)
        // No messages at 450, although the status stays ACTIVE.
        assertEquals(0, server.messages(user, 7 * 60 + 30).size())
    }

    @Test
    fun pushCentresGlobalPauseSwitchKeepsMessagesFromBeingShown() {
        TalnolorSubscriptionRequest(context).updateUser("token-j")
        // the switch is offered when the configuration does not hide it
        val values = AppConfig2::class.java.getDeclaredField("values").apply { isAccessible = true }.get(AppConfig2.instance) as java.util.Properties
        // values is AppConfig2's private Properties, reached by reflection; the setting is changed
        // before launch so that the push centre reads it when it is built.
        values.setProperty("PUSH_HIDE_GLOBAL_PUSH_PAUSE", "false")
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.pushStackEntry(Push)
        shadowOf(Looper.getMainLooper()).idle()
        val switch = activity.findViewById<SwitchMaterial>(R.id.push_global_pause_switch)
        assertEquals(View.VISIBLE, switch.visibility)
        switch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the click the switch's label must read the alarms-paused text.
        assertEquals(context.getString(R.string.haf_push_pause_alarms_paused), switch.text.toString())

        val service = Robolectric.setupService(TalnolorMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("push@talnolor").addData("aboId", "abo-9").addData("message", "U1 07:30").build())
        // While the global pause is on, a delivered message raises no notification, yet its event
        // is still stored.
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.size)
        assertEquals(1, PushDatabase.getInstance(context).pushEventDao().getEvents("abo-9").size)
    }

    /** Opens the commuter alarm's repeat days, toggles the [days] (Monday 0) and accepts them. */
    private fun toggleRepeatDays(activity: NavigationActivity, vararg days: Int) {
        // Opens the repeat-days screen from the active interval screen.
        activity.menuDelegate.activeScreen!!.requireView().findViewById<Button>(R.id.push_interval_repeat).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val boxes = activity.menuDelegate.activeScreen!!.requireView().findViewById<LinearLayout>(R.id.checkboxes_container)
        // Each given index is clicked once, so a box that was checked becomes unchecked and the
        // other way round.
        for (day in days) (boxes.getChildAt(day) as CheckBox).performClick()
        // accept_button is looked up on the whole activity, not inside the days screen's view.
        activity.findViewById<Button>(R.id.accept_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun commuterAlarmIsStoredWithItsWindowLeadTimeAndRepeatDays() {
        val request = TalnolorSubscriptionRequest(context)
        val activity = openCommuterAlarm(request, "token-e")
        // the repeat days on their own screen (ScopeClickListener 0), whose accept stores the alarm and goes back
        toggleRepeatDays(activity, 5, 6)
        // After the days are accepted, the interval screen is the active one again.
        val interval = activity.menuDelegate.activeScreen as talnolor.PushIntervalFragment
        // Only sleeps until the view model's alarm has the id it was stored with.
        for (i in 0 until 500) if (interval.viewModel.abo.value!!.id.isEmpty()) Thread.sleep(20)
        interval.requireView().findViewById<EditText>(R.id.push_interval_minutes).setText("90")
        interval.requireView().findViewById<EditText>(R.id.push_interval_lead_time).setText("15")
        // A second accept stores the changed window and lead time.
        interval.requireView().findViewById<Button>(R.id.push_interval_accept).performClick()

        // Reads back the first listed subscription by its id.
        fun stored() = request.get(request.list()[0].asJsonObject["id"].asString) as IntervalPushAbo
        // Waits until the lead time of 15 has reached the stored alarm.
        for (i in 0 until 500) if (stored().notifyLeadTime != 15) Thread.sleep(20)
        assertEquals(1, request.list().size())
        val stored = stored()
        assertEquals(90, stored.reqParams.interval)
        assertEquals(15, stored.notifyLeadTime)
        // Toggling days 5 and 6 (Saturday and Sunday, counting Monday as 0) leaves Monday to
        // Friday true, so the days must have started out all checked.
        assertEquals(listOf(true, true, true, true, true, false, false), stored.selectedWeekdays!!.toList())
    }

    @Test
    fun commuterAlarmWithNoRepeatDayGetsNoMessages() {
        val request = TalnolorSubscriptionRequest(context)
        val activity = openCommuterAlarm(request, "token-n")
        // every repeat day unchecked on its screen, then the alarm stored
        toggleRepeatDays(activity, *IntArray(7) { it })
        activity.menuDelegate.activeScreen!!.requireView().findViewById<Button>(R.id.push_interval_accept).performClick()
        // Waits until a subscription is listed with a weekdays field that is not null.
        for (i in 0 until 500) if (request.list().size() == 0 || request.list()[0].asJsonObject["weekdays"].isJsonNull) Thread.sleep(20)
        // The days are stored as seven digits, all 0 here.
        assertEquals("0000000", request.list()[0].asJsonObject["weekdays"].asString)
        // updateUser with the same token gives the user to query; no message is due at 450 when no
        // repeat day is chosen.
        assertEquals(0, server.messages(request.updateUser("token-n"), 7 * 60 + 30).size())
    }

    @Test
    fun commuterAlarmEditedFromItsRowKeepsItsValuesAndIsStoredChanged() {
        val request = TalnolorSubscriptionRequest(context)
        request.updateUser("token-m")
        // A lead time of 10 alongside commuterAbo's 60-minute window, so both stored values can be
        // checked in the edit screen.
        val abo = commuterAbo().apply { notifyLeadTime = 10 }
        request.store(abo)

        val activity = openPushCentre()
        tapRow(activity)
        firstSubscriptionRow(activity)!!.findViewById<View>(R.id.btn_subscr_edit).performClick()
        // Edit opens the interval screen; waits until it is the active screen.
        for (i in 0 until 500) if (activity.menuDelegate.activeScreen !is talnolor.PushIntervalFragment) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        val interval = activity.menuDelegate.activeScreen!!.requireView()
        // the stored window and lead time; the window changed
        assertEquals(listOf("60", "10"), listOf(R.id.push_interval_minutes, R.id.push_interval_lead_time).map { interval.findViewById<EditText>(it).text.toString() })
        interval.findViewById<EditText>(R.id.push_interval_minutes).setText("30")
        interval.findViewById<Button>(R.id.push_interval_accept).performClick()

        // Waits until the stored interval is 30.
        for (i in 0 until 500) if ((request.get(abo.id) as IntervalPushAbo).reqParams.interval != 30) Thread.sleep(20)
        // Still one subscription with the same id, so the edit changed it in place.
        assertEquals(listOf(abo.id), request.list().map { it.asJsonObject["id"].asString })
        assertEquals(listOf(30, 10), (request.get(abo.id) as IntervalPushAbo).let { listOf(it.reqParams.interval, it.notifyLeadTime) })
    }

    @Test
    fun commuterAlarmsPushDialogChoosesWhatItReports() {
        val request = TalnolorSubscriptionRequest(context)
        val activity = openCommuterAlarm(request, "token-g")
        val interval = activity.menuDelegate.activeScreen!!.requireView()
        // The flags button opens an appcompat AlertDialog listing what the alarm reports.
        interval.findViewById<Button>(R.id.push_interval_flags).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val boxes = ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, "Cancellations", View.FIND_VIEWS_WITH_TEXT) }
        (boxes.single() as CheckBox).performClick()
        // Confirms with the positive button after Cancellations is checked.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing is stored until accept; the loop below waits for the server to list it.
        interval.findViewById<Button>(R.id.push_interval_accept).performClick()

        for (i in 0 until 500) if (request.list().size() == 0) Thread.sleep(20)
        assertEquals(listOf("CANCELLATION"), request.get(request.list()[0].asJsonObject["id"].asString)!!.monitorFlags)
    }

    /** A choice cancelled in the commuter alarm's push dialog is not shown when the dialog opens again, nor stored. */
    @Test
    fun commuterAlarmsPushDialogCancelledShowsWhatItReportsAsBefore() {
        val request = TalnolorSubscriptionRequest(context)
        val activity = openCommuterAlarm(request, "token-q")
        val interval = activity.menuDelegate.activeScreen!!.requireView()
        /** The push dialog opened, with its Cancellations box. */
        fun openDialog(): Pair<androidx.appcompat.app.AlertDialog, CheckBox> {
            interval.findViewById<Button>(R.id.push_interval_flags).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            val boxes = ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, "Cancellations", View.FIND_VIEWS_WITH_TEXT) }
            // Returns the dialog with its Cancellations box; single() fails if the text matches no
            // view or several.
            return dialog to boxes.single() as CheckBox
        }
        val (first, box) = openDialog()
        box.performClick()
        // The negative button closes the dialog after the box was checked.
        first.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val (again, boxAgain) = openDialog()
        assertEquals(false, boxAgain.isChecked)
        // This time the dialog is confirmed without changes.
        again.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        interval.findViewById<Button>(R.id.push_interval_accept).performClick()

        for (i in 0 until 500) if (request.list().size() == 0) Thread.sleep(20)
        // orEmpty() reads null flags as an empty list, so CANCELLATION must not be among them in
        // either case.
        assertEquals(false, request.get(request.list()[0].asJsonObject["id"].asString)!!.monitorFlags.orEmpty().contains("CANCELLATION"))
    }

    @Test
    fun overviewsIntervalButtonOpensTheCommuterAlarmOfItsRequest() {
        val activity = StartApp.launch() as NavigationActivity
        val params = ConnectionRequestParams(Location(name = "Rathaus"), Location(name = "Klinikum"), DateTime.parse("2026-12-17T07:30:00"))
        val overview = talnolor.ConnectionOverviewFragment()
        overview.arguments = talnolor.ConnectionOverviewFragment.ArgumentsBuilder.createArguments(params, false, false, null, false, false)
        activity.menuDelegate.showScreen(overview, de.talnolor.app.menu.navigationactions.ConnectionSearch, 7)
        shadowOf(Looper.getMainLooper()).idle()
        // The request params are set on the view model as well, after the screen is up and before
        // the button is clicked.
        overview.viewModel.requestParams.value = params
        overview.requireView().findViewById<Button>(R.id.button_push_interval_setup).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val interval = activity.menuDelegate.activeScreen as talnolor.PushIntervalFragment
        // The interval screen's alarm must carry the overview's start and destination names.
        assertEquals(listOf("Rathaus", "Klinikum"), (interval.viewModel.abo.value as IntervalPushAbo).let { listOf(it.startLocationName, it.destinationLocationName) })
    }
}
