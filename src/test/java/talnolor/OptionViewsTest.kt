/*
 * Drives the connection options screen through the navigation stack and checks that unticking one
 * product checkbox changes the product mask of the request kept in ConnectionStore. The timetable
 * server is started once before the class's tests and stopped after all of them. The test first
 * points the app at that server and blanks the stored request. It then launches the activity, so
 * the options screen starts from an empty request and the product list is built from the server
 * info loaded at start.
 */
package talnolor

import android.view.View
import android.widget.CheckBox
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import de.talnolor.stubs.TimetableServer
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ProductSelectionView
import haf.ProductFilterConfigStore
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The options screen's product view (built from the raw option definition) writes the product choice into the request. */
@RunWith(RobolectricTestRunner::class)
class OptionViewsTest {
    companion object {
        private lateinit var server: TimetableServer

        @BeforeClass @JvmStatic fun start() { server = TimetableStandIn.start() }

        @AfterClass @JvmStatic fun stop() = TimetableStandIn.stop(server)
    }

    @Test
    fun productClickSwitchesTheProductClassOffInTheRequest() {
        TimetableStandIn.pointAt(server)
        ConnectionStore.setRequestParams(ConnectionRequestParams(null, null, null))
        val activity = StartApp.launch() as NavigationActivity
        // the product classes come from the stand-in's server info, loaded at start
        for (i in 0 until 500) if (ProductFilterConfigStore.filterConfigs.isEmpty()) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        // The loop above stops as soon as filterConfigs has entries, or after 500 rounds of 20 ms
        // (about 10 s). It fails nothing by itself: if the configs never arrive, the single()
        // lookups below fail instead.
        activity.menuDelegate.pushStackEntry(ConnectionSearch)
        ShadowLooper.idleMainLooper()
        // The options screen is reached from the request screen's menu action titled haf_options.
        // single() throws unless exactly one action has that title.
        activity.menuDelegate.activeScreen!!.menuActions.single { it.titleResId == R.string.haf_options }.execute()
        ShadowLooper.idleMainLooper()
        val options = activity.menuDelegate.activeScreen as ConnectionOptionsFragment
        // The product checkboxes live in the list_products list inside the one
        // ProductSelectionView on the options screen.
        val list = viewsUnder(options.requireView(), ProductSelectionView::class.java).single().findViewById<CustomListView>(R.id.list_products)
        val s2 = viewsUnder(list, CheckBox::class.java).first { it.text == "S2" }
        // assertFalse after a single click means the S2 box must start ticked.
        s2.performClick()
        assertFalse(s2.isChecked)
        // The request is read only after leaving the options screen and idling the looper.
        activity.menuDelegate.goBack()
        ShadowLooper.idleMainLooper()
        val products = ConnectionStore.getRequestParams().products
        // The products mask must have 16 cleared and 32 still set, so the click cleared one bit
        // and left the other.
        assertEquals(0, products and 16)
        assertEquals(32, products and 32)
    }
}
