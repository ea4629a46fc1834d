package talnolor

import android.widget.Button
import com.google.gson.JsonParser
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.BookingServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The taxi booking details screen against the booking stand-in. */
@RunWith(RobolectricTestRunner::class)
class TaxiBookingTest {
    private val server = BookingServer().start()

    @After
    fun stop() {
        server.stop()
        System.clearProperty("talnolor.port")
    }

    /** Idles the main looper until [done], while the requests run on IO threads. */
    private fun await(done: () -> Boolean) {
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun detailsShowTheBookingAndACancelledOneAfterRefresh() {
        System.setProperty("talnolor.port", server.port().toString())
        AppConfig2.init(RuntimeEnvironment.getApplication())
        val booking = server.book(JsonParser.parseString("""{"startName":"Talstadt Hauptbahnhof","destinationName":"Ostbahnhof",
            "price":1850,"currency":"EUR","passengers":2,"vehicleTypes":["UMWELT"],"contact":{"phoneNumber":"+49 30 1234"}}""").asJsonObject)
        BookingRepository.instance.bookingId = booking["bookingId"].asString

        val activity = StartApp.launch() as NavigationActivity
        val screen = TaxiBookingDetailsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        await { screen.viewModel.booking.value != null }
        val texts = StartApp.visibleTexts(screen.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf("Booked", "Talstadt Hauptbahnhof", "Ostbahnhof", "18,50 EUR", "2 passengers, Eco taxi")))

        screen.requireView().findViewById<Button>(R.id.button_xbook_cancel_booking).performClick()
        await { screen.viewModel.booking.value?.status == BookingState.CANCELLED }
        val after = StartApp.visibleTexts(screen.requireView())
        assertTrue(after.toString(), after.contains("Cancelled"))
        assertFalse(after.toString(), after.contains("Cancel booking"))
    }
}
