/*
 * Runs Robolectric tests of the tickets screens: the overview's empty text and its ordering, a row
 * opening its ticket page, the tickets menu action, and the billing tab. The @Before step launches
 * a fresh NavigationActivity and empties TicketStorage and both EosTicketShop lists. These are
 * process-wide, so a test would otherwise see tickets or shop calls left by an earlier one. The
 * overview reads storage on an IO thread, so the tests poll the main looper until results appear.
 * The billing test changes AppConfig2's properties through reflection and removes the key again at
 * its end.
 */
package talnolor

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import de.talnolor.app.menu.actions.ShowTicketsMenuAction
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.EosTicketShop
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.web.TicketStorage
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.Properties

/** The tickets screen, its overview tab and the tickets menu action with the ticket shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class TicketsTest {
    /**
     * Assigned in start before every test; each test gets its own activity.
     */
    private lateinit var activity: NavigationActivity

    @Before
    fun start() {
        activity = StartApp.launch() as NavigationActivity
        TicketStorage.getInstance().tickets.clear()
        EosTicketShop.bought.clear()
        EosTicketShop.shown.clear()
    }

    /**
     * Name equals id, so rows and assertions can use the id as the shown name.
     */
    private fun ticket(id: String, from: Long, until: Long) = Ticket().apply {
        this.id = id; name = id; validFrom = from; validUntil = until
    }

    @Test
    fun overviewListsExpiredNewestFirstThenActiveOldestFirst() {
        val screen = TicketOverviewScreen()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        ShadowLooper.idleMainLooper()
        // With storage empty the overview shows only its empty-state text.
        assertEquals(listOf("No tickets"), StartApp.visibleTexts(screen.requireView()))

        val now = System.currentTimeMillis()
        // Two tickets have expired: old ended 8 s ago and new 2 s ago. Two are active until 5 s
        // ahead: sooner started 5 s ago and later 1 s ago.
        listOf(ticket("old", now - 9000, now - 8000), ticket("later", now - 1000, now + 5000),
            ticket("new", now - 3000, now - 2000), ticket("sooner", now - 5000, now + 5000)).forEach { TicketStorage.getInstance().add(it) }
        // The screen read storage while it was still empty, so it must be told to read again.
        screen.viewModel.refresh()
        // The storage is read on an IO thread; the list arrives on the main looper.
        for (i in 0 until 100) if (screen.viewModel.tickets.value!!.isEmpty()) { Thread.sleep(10); ShadowLooper.idleMainLooper() }
        // Expired come first, newest (new) before old, then active oldest first (sooner before
        // later), not the order of insertion.
        assertEquals(listOf("new", "old", "sooner", "later"), screen.viewModel.tickets.value!!.map { it.id })
    }

    @Test
    fun aLoadedTicketsRowShowsItsPage() {
        val now = System.currentTimeMillis()
        TicketStorage.getInstance().add(ticket("Day ticket", now - 1000, now + 50000).apply {
            ticketObjectType = Ticket.TicketType.HTML; ticketObject = "<p>Day ticket</p>" })
        val screen = TicketOverviewScreen()
        activity.menuDelegate.navigate(screen, null, 7)
        val list = (screen.requireView() as android.view.ViewGroup).getChildAt(0) as android.widget.ListView
        // The list lays out its rows once the tickets, read on an IO thread, have arrived.
        for (i in 0 until 100) if (list.childCount == 0) { Thread.sleep(10); ShadowLooper.idleMainLooper(); list.measure(0, 0); list.layout(0, 0, 1080, 2000) }
        val row = list.getChildAt(0)
        // The row is a ticket entry: its name, its state and the display button.
        val texts = StartApp.visibleTexts(row)
        // Only the first text and the last two are compared, whatever the row shows between them.
        assertEquals(listOf("Day ticket", "Valid", "Show ticket"), listOf(texts.first()) + texts.takeLast(2))
        // The row's button_tariff_buy carries the "Show ticket" label and opens the ticket's
        // TicketWebFragment.
        row.findViewById<View>(R.id.button_tariff_buy).performClick()
        ShadowLooper.idleMainLooper()
        val page = activity.menuDelegate.activeScreen as TicketWebFragment
        assertEquals("<p>Day ticket</p>", org.robolectric.Shadows.shadowOf(page.requireView() as android.webkit.WebView).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun ticketsMenuOpensABoughtTicketOnlyWhenTheShopSoldOne() {
        // With the bought list empty, the action asks the shop to show its tickets screen,
        // recorded as "tickets:5".
        ShowTicketsMenuAction(activity).execute()
        ShadowLooper.idleMainLooper()
        // Unpaid: no bought ticket, the shop's tickets screen opens instead.
        assertEquals(listOf("tickets:5"), EosTicketShop.shown)

        // Validity times are irrelevant here; only the ticket's presence in the shop's bought list
        // matters.
        EosTicketShop.bought.add(ticket("t1", 0, 0))
        ShowTicketsMenuAction(activity).execute()
        ShadowLooper.idleMainLooper()
        // Only the last entry is checked, because shown still holds the earlier "tickets:5".
        assertEquals("ticket:t1", EosTicketShop.shown.last())
    }

    @Test
    fun ticketsScreenHasABillingTabOnlyWithABillingUrl() {
        val plain = TicketTabsScreen()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, plain).commitNow()
        ShadowLooper.idleMainLooper()
        // Without a billing URL the tab strip is hidden and the pager holds a single page.
        assertEquals(View.GONE, plain.requireView().findViewById<TabLayout>(R.id.tabs).visibility)
        assertEquals(1, plain.requireView().findViewById<ViewPager2>(R.id.tabhost_history).adapter!!.itemCount)

        // The settings file sets no billing page; here one is set as a deployment would.
        val values = AppConfig2::class.java.getDeclaredField("values").apply { isAccessible = true }.get(AppConfig2.instance) as Properties
        values.setProperty("TICKETING_BILLING_URL", "http://localhost:8080/billing")
        val billing = TicketTabsScreen()
        // Replace rather than add, so only the billing screen sits in the content container.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, billing).commitNow()
        ShadowLooper.idleMainLooper()
        val tabs = billing.requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals(listOf("My tickets", "Billing"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Removed so the key does not stay in the shared configuration for later tests.
        values.remove("TICKETING_BILLING_URL")
    }
}
