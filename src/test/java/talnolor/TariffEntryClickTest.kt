package talnolor

import de.talnolor.tariff.TariffEntryView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A tariff entry's buy button reports the entry's buy link to its listener (ActionClickListener2 kind 4). */
@RunWith(RobolectricTestRunner::class)
class TariffEntryClickTest {
    @Test
    fun buyButtonReportsTheBuyLinkAsSelected() {
        val context = RuntimeEnvironment.getApplication()
        val view = TariffEntryView(context, null)
        val link = ConnectionItem()
        view.tariffDefinition = TariffDefinition(title = "Adult", buyText = "Buy", buyLink = link)
        val clicks = ArrayList<Pair<ConnectionItem?, String?>>()
        view.setTariffClickListener(object : TariffEntryView.OnTariffClickListener {
            override fun onTariffClick(con: ConnectionItem?, tariffKey: String?) {
                clicks.add(con to tariffKey)
            }
        })
        view.buyButton!!.performClick()
        assertEquals(1, clicks.size)
        assertSame(link, clicks[0].first)
        assertEquals("tariff-selected", clicks[0].second)
    }
}
