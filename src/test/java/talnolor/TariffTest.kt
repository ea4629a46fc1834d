/*
 * Fetches connections between numbered stations from a TimetableServer started once for the class,
 * then opens tariff screens for them through TariffActionRouter. Several tests build a TariffChain
 * whose parts each carry a type and a Base64 target. resolve picks an action against the
 * connection's tariff, dispatch opens it, and the test reads the navigation delegate's active
 * screen. entryViews and entries walk a view tree for TariffEntryView rows and join each row's
 * name, description and price with two spaces, the form most checks compare. Other tests change
 * the tariff layout through AppConfig2, open the drawer's tariff entry, recreate the activity, or
 * tap buy buttons and info boxes.
 */
package talnolor

import android.util.Base64
import android.view.View
import android.view.ViewGroup
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.data.Location
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import de.talnolor.tariff.TariffEntryView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Fares of connections as the stand-in timetable server prices them, shown in tariff info boxes. */
@RunWith(RobolectricTestRunner::class)
class TariffTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Before
    fun pointAtStandIn() = TimetableStandIn.pointAt(server)

    /**
     * The station's name is its number, and its remoteId embeds the same number, so station(101)
     * both names and identifies station 101.
     */
    private fun station(number: Int) = Location(name = "$number", type = 1, stationNumber = number, remoteId = "A=1@L=$number@")

    private fun connection(from: Int, to: Int): Connection {
        val params = ConnectionRequestParams(station(from), station(to), HciUtils.parseDateTime("20261216", "080000"))
        // search returns its result directly, and the first connection is taken; connections[0]
        // throws if the search finds none.
        return ConnectionRequester(RuntimeEnvironment.getApplication()).search(params, null).connections[0]
    }

    /**
     * The walk stops at a TariffEntryView and does not descend into it.
     */
    private fun entryViews(view: View): List<TariffEntryView> = when (view) {
        is TariffEntryView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { entryViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The tariff entries shown under [view]: name, description and price of each, as bound. */
    private fun entries(view: View): List<String> =
        entryViews(view).map { e -> listOf(e.nameView, e.descriptionView, e.priceView).joinToString("  ") { it!!.text } }

    /**
     * Each part carries its target Base64-encoded with DEFAULT flags.
     */
    private fun part(type: TariffType, target: String) = TariffPart(type, Base64.encodeToString(target.toByteArray(), Base64.DEFAULT))

    @Test
    fun routerOpensEachKindWhereTheCodeSays() {
        val activity = StartApp.launch() as NavigationActivity
        val nav = activity.menuDelegate
        val con = connection(101, 100)
        fun open(vararg parts: TariffPart): Boolean {
            // parts[0] is the first choice, and the rest go into a mutable list as the fallbacks
            // the router can move on to.
            val chain = TariffChain(parts[0], parts.drop(1).toMutableList(), con, null, null, "talbus", null)
            // dispatch returns whether an action was opened, and the looper is idled so the new
            // screen is active before the checks.
            val ok = TariffActionRouter.dispatch(activity, TariffActionRouter.resolve(chain, con.tariff), nav, null, 7, false)
            ShadowLooper.idleMainLooper()
            return ok
        }
        // A shop SDK's tariff without the SDK's product falls back to the next part: the tariff list.
        assertTrue(open(part(TariffType.TARIFF_WITH_EOS, "single"), part(TariffType.APP_CTX, "TariffOverviewScreen")))
        // Only the zone header and the from-price are kept from the visible texts. The from-price,
        // 1,60 €, is the lower of the two fares listed below.
        assertEquals(listOf("Zones A", "from 1,60 €"),
            StartApp.visibleTexts(nav.activeScreen!!.requireView()).filter { it.startsWith("from") || it.startsWith("Zones") })
        assertEquals(listOf("Adult  1 zone  2,80 €", "Child  1 zone  1,60 €"), entries(nav.activeScreen!!.requireView()))
        assertTrue(open(part(TariffType.POST_REQUEST, """{"url": "http://localhost/shop", "body": "zone=A"}""")))
        // The JSON part's body reaches the web screen as its POST data argument.
        assertEquals("zone=A", nav.activeScreen!!.requireArguments().getString(Refreshable.ARG + "POST_DATA"))
        assertTrue(open(part(TariffType.URL_INT, "http://localhost/info")))
        // A URL_INT part opens a web screen with TicketKeyJsInterface as its script interface.
        assertTrue(nav.activeScreen!!.requireArguments().getSerializable(Refreshable.ARG + "EXTRA_JS_INTERFACE") is TariffActionRouter.TicketKeyJsInterface)
        // The web shop gets the product, the trip and the tariff label.
        assertTrue(open(part(TariffType.TARIFF_WITH_WEB, "single")))
        val shop = android.net.Uri.parse((nav.activeScreen as TicketWebScreen).url)
        // The path is /shop, product is the part's target "single", and tariff is the header
        // "Zones A" of the connection's tariff.
        assertEquals(listOf("/shop", "single", "Zones A"), listOf(shop.path, shop.getQueryParameter("product"), shop.getQueryParameter("tariff")))
    }

    @Test
    fun simpleTariffLayoutShowsOneRowPerTariff() {
        // in the SIMPLE tariff layout, one row per tariff
        val values = AppConfig2::class.java.getDeclaredField("values").apply { isAccessible = true }.get(AppConfig2.instance) as java.util.Properties
        values.setProperty("TARIFF_LAYOUT_MODE", "SIMPLE")
        val activity = StartApp.launch() as NavigationActivity
        TariffActionRouter.open(activity, ConnectionItem(connection(101, 100), null, TariffType.APP_CTX, "TariffOverviewScreen"), activity.menuDelegate, null)
        ShadowLooper.idleMainLooper()
        val screen = activity.menuDelegate.activeScreen!!.requireView()
        assertEquals(listOf("Adult  1 zone  2,80 €", "Child  1 zone  1,60 €"), entries(screen))
        // Every entry is a SimpleTariffEntryView, the row view this mode produces.
        assertEquals(listOf(true, true), entryViews(screen).map { it is de.talnolor.tariff.SimpleTariffEntryView })
    }

    @Test
    fun stationTariffListInTheGroupedModeExpandsAGroupToItsTariffs() {
        val activity = StartApp.launch() as NavigationActivity
        val requests = RequestContexts.fromContext(activity).requests
        // The station is first loaded with its details from the server, so the screen gets the
        // station as the server describes it.
        val station = LocationMapper.getDetailLocation(requests.execute(requests.createLocDetailsRequest(station(110))), station(110), false)!!
        TariffActionRouter.open(activity, ConnectionItem(null, station, TariffType.APP_CTX, "TariffOverviewScreen"), activity.menuDelegate, null)
        ShadowLooper.idleMainLooper()
        val list = activity.menuDelegate.activeScreen!!.requireView() as androidx.recyclerview.widget.RecyclerView
        // The RecyclerView is measured and laid out by hand at 1000 by 1000 px, because no layout
        // pass creates its rows here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1000)
        // LOCATIONINFO_TARIFF_LIST_MODE=GROUPED: one group, the station's zone, collapsed; its icon shows its
        // tariffs (ClickActionListener kind 14)
        assertEquals(1, list.childCount)
        val row = list.getChildAt(0)
        val tariffs = row.findViewById<android.widget.TextView>(de.talnolor.spf.R.id.text_tariff_group_tariffs)
        assertEquals("Zones C", row.findViewById<android.widget.TextView>(de.talnolor.spf.R.id.text_tariff_group_name).text.toString())
        assertEquals(View.GONE, tariffs.visibility)
        row.findViewById<View>(de.talnolor.spf.R.id.image_tariff_group_expand).performClick()
        assertEquals(View.VISIBLE, tariffs.visibility)
        // Expanded, the group lists each tariff's title and price on a line of its own.
        assertEquals("Adult  2,80 €\nChild  1,60 €", tariffs.text.toString())
    }

    @Test
    fun drawerTariffEntryOffersTheTicketsOfTheUnpaidShop() {
        val activity = StartApp.launch() as NavigationActivity
        // EosTicketShop.shown records what the shop was asked to show, and clearing it means only
        // this test's calls count.
        de.talnolor.stubs.EosTicketShop.shown.clear()
        activity.menuDelegate.navigate(NavigationActionProvider.getAction("mmi.tariff")!!)
        // single() fails unless the screen's menu holds exactly one ShowTicketsMenuAction.
        activity.menuDelegate.activeScreen!!.menuActions.filterIsInstance<de.talnolor.app.menu.actions.ShowTicketsMenuAction>().single().execute()
        ShadowLooper.idleMainLooper()
        // Nothing bought: no ticket is shown, the shop's tickets screen opens instead.
        assertEquals(listOf("tickets:5"), de.talnolor.stubs.EosTicketShop.shown)
    }

    /** Turned (the activity recreated), the drawer's tariff page still offers the tickets in its menu. */
    @Test
    fun drawerTariffEntryTurnedStillOffersTheTickets() {
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.navigate(NavigationActionProvider.getAction("mmi.tariff")!!)
        // shown is cleared after the recreation, so the check counts only the action's own call.
        val recreated = StartApp.recreate(activity) as NavigationActivity
        de.talnolor.stubs.EosTicketShop.shown.clear()
        recreated.menuDelegate.activeScreen!!.menuActions.filterIsInstance<de.talnolor.app.menu.actions.ShowTicketsMenuAction>().single().execute()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("tickets:5"), de.talnolor.stubs.EosTicketShop.shown)
    }

    /** Turned (the activity recreated), the fares of a connection's info box group and of a tariff search show still. */
    @Test
    fun tariffScreensTurnedShowTheirFaresStill() {
        val con = connection(101, 100)
        // Each target opens one tariff screen: first an info box group of the connection, then a
        // tariff search by its query.
        for (target in listOf("TariffInfoBoxGroupScreen", "TariffSearch:from=101&to=100&time=0800")) {
            val activity = StartApp.launch() as NavigationActivity
            val chain = TariffChain(part(TariffType.APP_CTX, target), mutableListOf(), con, null, null, "talbus", null)
            assertTrue(TariffActionRouter.dispatch(activity, TariffActionRouter.resolve(chain, con.tariff), activity.menuDelegate, null, 7, false))
            fun fares(activity: NavigationActivity) = StartApp.visibleTexts(activity.menuDelegate.activeScreen!!.requireView())
            // The fares load later, so up to 500 rounds of a 20 ms sleep and a looper idle wait
            // for visible text.
            for (i in 0 until 500) if (fares(activity).isEmpty()) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
            val shown = fares(activity)
            assertTrue(shown.contains("Zones A"))
            val recreated = StartApp.recreate(activity) as NavigationActivity
            for (i in 0 until 500) if (fares(recreated).isEmpty()) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
            // The recreated screen must show the same texts in the same order, and the target
            // serves as the failure message.
            assertEquals(target, shown, fares(recreated))
        }
    }

    /** A fare's buy button on a tariff search's result hands its buy link to the tariff router, which opens it. */
    @Test
    fun searchResultsBuyButtonOpensItsLink() {
        val activity = StartApp.launch() as NavigationActivity
        val link = ConnectionItem(null, null, TariffType.URL_INT, "http://localhost/shop/adult")
        // The request's connection gets a hand-made tariff, so the result screen's buy button
        // belongs to the Adult fare.
        val request = TariffRequest("from=101&to=100&time=0800").also { it.connection = connection(101, 100) }
        request.connection!!.tariff = Tariff(infoBoxes = listOf(RouteSection(headerText = "Zones A", tariffs = listOf(TariffDefinition(title = "Adult", buyText = "Buy", buyLink = link)))))
        activity.menuDelegate.show(TariffResultScreen().also { it.request = request }, 7)
        ShadowLooper.idleMainLooper()
        activity.menuDelegate.activeScreen!!.requireView().findViewById<View>(de.talnolor.spf.R.id.button_tariff_buy).performClick()
        ShadowLooper.idleMainLooper()
        // The buy link opens a web screen whose URL argument is the link's target.
        assertEquals("http://localhost/shop/adult", activity.menuDelegate.activeScreen!!.requireArguments().getString("de.talnolor.framework.WebViewScreen.URL"))
    }

    /** A tapped box of a connection's info box group (ClickListener3 kind 0) opens that box's tariff list. */
    @Test
    fun infoBoxGroupTappedBoxOpensItsTariffList() {
        val activity = StartApp.launch() as NavigationActivity
        val con = connection(101, 100)
        val chain = TariffChain(part(TariffType.APP_CTX, "TariffInfoBoxGroupScreen"), mutableListOf(), con, null, null, "talbus", null)
        assertTrue(TariffActionRouter.dispatch(activity, TariffActionRouter.resolve(chain, con.tariff), activity.menuDelegate, null, 7, false))
        ShadowLooper.idleMainLooper()
        fun boxes(view: View): List<View> = when (view) {
            is de.talnolor.tariff.TariffInfoBoxView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { boxes(view.getChildAt(it)) }
            else -> emptyList()
        }
        // The first box found in the depth-first walk is tapped.
        boxes(activity.menuDelegate.activeScreen!!.requireView())[0].performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.menuDelegate.activeScreen is TariffListScreen)
        assertEquals(listOf("Adult  1 zone  2,80 €", "Child  1 zone  1,60 €"), entries(activity.menuDelegate.activeScreen!!.requireView()))
    }
}
