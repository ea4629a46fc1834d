package talnolor

import android.widget.Button
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** A tariff entry's buy button in the tariff list hands its buy link to the tariff router, which opens it. */
@RunWith(RobolectricTestRunner::class)
class TariffEntryClickTest {
    @Test
    fun buyButtonReportsTheBuyLinkAsSelected() {
        val activity = StartApp.launch() as NavigationActivity
        val nav = activity.menuDelegate
        val link = ConnectionItem(null, null, TariffType.URL_INT, "http://localhost:8080/shop/adult")
        val box = RouteSection(headerText = "Zones A", tariffs = listOf(TariffDefinition(title = "Adult", buyText = "Buy", buyLink = link)))
        // A tariff info box's tariff list as the tariff router opens it.
        TariffActionRouter.open(activity, ConnectionItem(null, null, TariffType.APP_CTX, "TariffOverviewScreen").apply { routeSection = box }, nav, null)
        ShadowLooper.idleMainLooper()
        val list = nav.activeScreen as TariffListScreen
        list.requireView().findViewById<Button>(R.id.button_tariff_buy).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("http://localhost:8080/shop/adult", nav.activeScreen!!.requireArguments().getString("de.talnolor.framework.WebViewScreen.URL"))
    }
}
