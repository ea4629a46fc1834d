package talnolor

import android.os.Looper
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import de.talnolor.utils.StringUtils
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The trip list of the trip info screen, a taxi booking from its form to the provider's page, the tariff group list. */
@RunWith(RobolectricTestRunner::class)
class TripAndTaxiScreensTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    private fun station(number: Int, name: String) = Location(name = name, type = 1, stationNumber = number, remoteId = "A=1@L=$number@")

    private fun await(done: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun refreshSearchesTheTripsFromTheChosenTime() {
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        val screen = TripInfoFragment()
        val morning = HciUtils.parseDateTime("20261216", "080000")
        screen.requestParams = ConnectionRequestParams(station(102, "Rathaus"), station(121, "Klinikum"), DateTime(morning))
        activity.menuDelegate.showScreen(screen, null, 7)
        fun rows() = StartApp.visibleTexts(screen.requireView())
        // The U1 every 10 minutes from 08:05, 8 minutes each.
        await { rows().size == 3 }
        assertEquals(StringUtils.getNiceTime(activity, DateTime(morning).addMinutes(5)) + ", 8 min", rows()[0])
        screen.date = DateTime(morning).addMinutes(10)
        screen.refresh()
        await { rows()[0] == StringUtils.getNiceTime(activity, DateTime(morning).addMinutes(15)) + ", 8 min" }
    }

    @Test
    fun bookingGoesFromTheFormOverTheSummaryToTheProvidersPage() {
        TimetableStandIn.pointAt(server)
        val activity = StartApp.launch() as NavigationActivity
        activity.menuDelegate.showScreen(XbookScreen.newInstance(false, "taxi_deutschland", station(102, "Rathaus"), station(121, "Klinikum"), 1), null, 7)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<android.view.View>(R.id.button_xbook_continue).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val summary = activity.menuDelegate.activeScreen as PaymentSummaryFragment
        assertEquals(listOf("From: Rathaus", "To: Klinikum", "1 passengers", "Book with the provider"), StartApp.visibleTexts(summary.requireView()))
        summary.taxiBookingViewModel().callExternalLink(activity, activity.menuDelegate)
        val page = shadowOf(activity).nextStartedActivity.dataString!!
        assertTrue(page, page.contains("/providers/taxi_deutschland?from=Rathaus&to=Klinikum&passengers=1"))
    }

    @Test
    fun groupRowsShowSelectionAndExpandedGroupsTheirTariffs() {
        val activity = StartApp.launch() as NavigationActivity
        val single = TariffGroupItem("Single tickets", listOf(TariffDefinition(title = "Adult", price = "2,80 €")))
        val passes = TariffGroupItem("Passes", emptyList())
        val screen = TariffGroupListFragment()
        screen.items = listOf(single, passes)
        activity.menuDelegate.showScreen(screen, null, 7)
        shadowOf(Looper.getMainLooper()).idle()
        val list = (screen.requireView() as android.view.ViewGroup).getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        fun checked() = (0 until list.childCount).map { (list.getChildAt(it) as android.widget.CheckedTextView).isChecked }
        assertEquals(listOf(false, false), checked())
        passes.selected = true
        assertEquals(listOf(false, true), checked())

        val holder = de.talnolor.tariff.adapter.TariffInfoViewHolder(list)
        holder.bind(single)
        val tariffs = holder.itemView.findViewById<android.widget.TextView>(R.id.text_tariff_group_tariffs)
        assertEquals(android.view.View.GONE, tariffs.visibility)
        single.setExpanded(true)
        assertEquals(android.view.View.VISIBLE, tariffs.visibility)
        assertEquals("Adult  2,80 €", tariffs.text.toString())
    }
}
