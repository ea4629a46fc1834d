/*
 * Builds a journey from a product carrying three messages of types "HIM", "W" and "A", shows its
 * details screen and checks where each lands. The "HIM" message goes to the header list with head
 * and text, the "A" message to the footer list, and the "W" message's text is appended to the
 * direction line.
 */
package talnolor

import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.ui.view.JourneyDirectionView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The journey details show the journey's messages (haf.ChangeObserver kind 20). */
@RunWith(RobolectricTestRunner::class)
class JourneyMessagesTest {
    /**
     * Every child is cast to TextView, so any other kind of child fails the test with a
     * ClassCastException.
     */
    private fun texts(list: ViewGroup): List<String> = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    @Test
    fun disruptionsAboveWarningsBesideRemarksBelow() {
        val activity = StartApp.launch() as NavigationActivity
        val product = Product(name = "U1", messages = listOf(
            HimMessage(type = "HIM", head = "Works at Markt", text = "No stop at Markt"),
            HimMessage(type = "W", text = "Crowded"),
            HimMessage(type = "A", text = "Bicycles allowed")))
        // The product goes through JourneyGson to JSON, gains a "dest" property and is wrapped as
        // JsonJourney, so the screen parses it like any other journey data.
        val journey = JsonJourney(JourneyGson.gson.toJsonTree(product, Product::class.java).asJsonObject.apply { addProperty("dest", "Südfriedhof") })
        activity.menuDelegate.showScreen(JourneyDetailsScreen.newInstance(journey, null), null, 7)
        ShadowLooper.idleMainLooper()
        val view = (activity.menuDelegate.activeScreen as JourneyDetailsScreen).requireView()
        // Only the "HIM" message is in the header: head and text joined by a newline.
        assertEquals(listOf("Works at Markt\nNo stop at Markt"), texts(view.findViewById(R.id.journey_details_header_messages)))
        assertEquals(listOf("Bicycles allowed"), texts(view.findViewById(R.id.journey_details_footer_messages)))
        // The "W" text follows the line and destination on a second line.
        assertEquals("U1 → Südfriedhof\nCrowded", view.findViewById<JourneyDirectionView>(R.id.journey_details_head).text.toString())
    }
}
