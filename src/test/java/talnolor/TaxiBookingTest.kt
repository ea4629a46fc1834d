package talnolor

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import com.google.gson.JsonParser
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.BookingServer
import org.junit.After
import org.junit.Assert.assertEquals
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
            "price":1850,"currency":"EUR","passengers":2,"vehicleTypes":["UMWELT"],"properties":{"type":"de.talnolor.spf.service.GefosBookingProperties",
            "message":"Driver waits at the side entrance","contact":{"phoneNumber":"+49 30 1234"}}}""").asJsonObject)
        BookingRepository.instance.bookingId = booking["bookingId"].asString

        val activity = StartApp.launch() as NavigationActivity
        val screen = TaxiBookingDetailsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        await { screen.viewModel.booking.value != null }
        val texts = StartApp.visibleTexts(screen.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf("Booked", "Talstadt Hauptbahnhof", "Ostbahnhof", "18,50 EUR", "2 passengers, Eco taxi",
            "Driver waits at the side entrance")))
        // The provider's properties (GefosBookingProperties) name its contact: the support button shows.
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.button_msp_support).visibility)

        screen.requireView().findViewById<Button>(R.id.button_xbook_cancel_booking).performClick()
        await { screen.viewModel.booking.value?.status == BookingState.CANCELLED }
        val after = StartApp.visibleTexts(screen.requireView())
        assertTrue(after.toString(), after.contains("Cancelled"))
        assertFalse(after.toString(), after.contains("Cancel booking"))
    }

    @Test
    fun aBookingWithoutSupportNumberHidesTheSupportButton() {
        System.setProperty("talnolor.port", server.port().toString())
        AppConfig2.init(RuntimeEnvironment.getApplication())
        BookingRepository.instance.bookingId = server.book(JsonParser.parseString("""{"startName":"Ostbahnhof","properties":
            {"type":"de.talnolor.spf.service.GefosBookingProperties","contact":{"phoneNumber":""}}}""").asJsonObject)["bookingId"].asString
        val activity = StartApp.launch() as NavigationActivity
        val screen = TaxiBookingDetailsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        await { screen.viewModel.booking.value != null }
        assertEquals(View.GONE, screen.requireView().findViewById<View>(R.id.button_msp_support).visibility)
    }

    @Test
    fun unlockingABikeStartsTheRental() {
        System.setProperty("talnolor.port", server.port().toString())
        AppConfig2.init(RuntimeEnvironment.getApplication())
        val repository = BookingRepository()
        repository.bookingId = server.book(JsonParser.parseString("""{"provider":"nextbike","orderId":"N1"}""").asJsonObject)["bookingId"].asString
        val viewModel = NextbikeBookingDetailsViewModel(repository)
        viewModel.unlockBike()
        await { viewModel.usage.value != null }
        assertEquals(UsageState.STARTED, viewModel.usage.value!!.getState())
        assertEquals("UNLOCK_VEHICLE", viewModel.usage.value!!.operations!!.single().type)
    }

    @Test
    fun endingAPedelecRideAsksWithThePedelecTextAndEndsTheRental() {
        System.setProperty("talnolor.port", server.port().toString())
        AppConfig2.init(RuntimeEnvironment.getApplication())
        BookingRepository.instance.bookingId = server.book(JsonParser.parseString("""{"provider":"emobil"}""").asJsonObject)["bookingId"].asString
        val activity = StartApp.launch() as NavigationActivity
        val screen = EmobilRideFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        screen.rideViewModel.selectedVehicle.value = Vehicle("Pedelec 7", VehicleType.TYPE_PEDELEC)
        ShadowLooper.idleMainLooper()
        assertTrue(StartApp.visibleTexts(screen.requireView()).contains("Lock Pedelec 7 at a station of the provider."))

        ((screen.requireView() as ViewGroup).getChildAt(1) as Button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Is the pedelec locked at a station?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { screen.rideViewModel.usage.value != null }
        assertEquals(UsageState.ENDED, screen.rideViewModel.usage.value!!.getState())
    }
}
