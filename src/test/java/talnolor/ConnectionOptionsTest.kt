/*
 * Tests run against Robolectric's application and check three things: that the raw
 * connection-options definition parses into a products element, an accessibility subscreen and a
 * via element; that option values stored in a ConnectionRequestParams drive an enum's index, a
 * checkbox's visibility and the options description; and that product and via choices change what
 * a trip search against a local TimetableServer returns. The server test must set the port
 * property, initialise AppConfig2 and redirect the QUERY-HOST base URL before any search. Its
 * finally block stops the server and clears the property so that later tests do not inherit them.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition.Type
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.stubs.TimetableServer
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.options.RequestOptionsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The option definition, the option values of a request and the product filter they put in the trip search. */
@RunWith(RobolectricTestRunner::class)
class ConnectionOptionsTest {
    /**
     * A getter rather than a stored value, so each access asks RuntimeEnvironment for the
     * application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun definitionParsesIntoGroupsAndOptions() {
        val root = RequestOptionsUtils.getUiDefinitions(app, de.talnolor.android.R.raw.haf_gui_connection_options)
        // The order matters: the cast on the next line relies on the accessibility group being at
        // index 1.
        assertEquals(listOf(Type.PRODUCTS, Type.GROUP, Type.VIA), root.children.map { it.type })
        val accessibility = root.children[1] as OptionUiGroup
        assertEquals(OptionUiGroup.GroupType.SUBSCREEN, accessibility.groupType)
        assertEquals("Accessibility", RequestOptionsUtils.getOptionName(app, accessibility))
        // The bike checkbox is the group's second child; if the definition is reordered, this cast
        // throws ClassCastException.
        val bike = accessibility.children[1] as OptionUiElement
        assertEquals(OptionUiElement.UiElement.CHECKBOX, bike.uiElement)
        // The chosen values live in the request: the radio reads its index, the checkbox hides with step-free travel.
        val params = ConnectionRequestParams(null, null, null)
        // A fresh request already holds a BoolRequestOption under the checkbox's key before any
        // setOption call.
        assertTrue(params.optionMap[bike.optionKey] is BoolRequestOption)
        assertTrue(bike.isVisible(params))
        params.setOption("baim", "completeBarrierfree", true)
        // Selecting "completeBarrierfree" gives the enum index 2.
        assertEquals(2, RequestOptionsUtils.getEnumOption(params, "baim")!!.intValue(params))
        assertFalse(bike.isVisible(params))
    }

    @Test
    fun descriptionNamesWhatDiffersFromTheDefaults() {
        val params = ConnectionRequestParams(null, null, null)
        params.departureVias[0] = Location(name = "Marktplatz", type = 1, stationNumber = 101)
        params.durations[0] = 5
        params.setProducts("16")
        params.setOption("baim", "completeBarrierfree", true)
        // The bike option set to "false" does not appear in the expected description, which lists
        // the via with its stay, then the products, then step-free travel.
        params.setOption("bike", "false", true)
        // The provider is given a copy built by the ConnectionRequestParams copy constructor, not
        // the edited request itself.
        assertEquals("Via Marktplatz (5 min), Means of transport, Step-free travel: Complete",
            ConnectionOptionDescriptionProvider(app, ConnectionRequestParams(params)).optionsDescription)
    }

    @Test
    fun productsAndViaChangeTheTripSearch() {
        val server = TimetableServer().apply { start() }
        try {
            System.setProperty("talnolor.port", server.url().substringAfter("localhost:").substringBefore('/'))
            AppConfig2.init(app)
            BaseUrlConfig.baseUrls["QUERY-HOST"] = "http://localhost:" + System.getProperty("talnolor.port")
            val params = ConnectionRequestParams(Location(name = "Messe", type = 1, stationNumber = 111, remoteId = "A=1@L=111@"),
                Location(name = "Ostbahnhof", type = 1, stationNumber = 112, remoteId = "A=1@L=112@"), HciUtils.parseDateTime("20261216", "080000"))
            // Each call runs a new search, so the result reflects the request's current products
            // and vias.
            fun firstLine() = (ConnectionRequester(app).search(params, null).connections[0].getSection(0) as ConnectionPartSection).product.name
            assertEquals("Bus 30", firstLine())
            // Only the S-Bahn class (16); the stored request keeps the choice.
            params.setProducts("16")
            assertEquals("S2", firstLine())
            // A serialize and parse round trip of the request.
            assertEquals(16, (RequestParams.parse(params.serialize(0)) as ConnectionRequestParams).products)
            // Through Marktplatz, staying 10 minutes: off the bus at 08:06, on at 08:22 with U1 and S2.
            params.setProducts(null)
            params.departureVias[0] = Location(name = "Marktplatz", type = 1, stationNumber = 101, remoteId = "A=1@L=101@")
            params.durations[0] = 10
            val through = ConnectionRequester(app).search(params, null).connections[0]
            assertEquals(listOf("Bus 30", "U1", "S2"), (0 until through.sectionCount).map { (through.getSection(it) as ConnectionPartSection).product.name })
            // Arrival time in minutes since midnight: 8 * 60 + 40 = 520, which is 08:40.
            assertEquals(8 * 60 + 40, through.arrivalStop.arrivalTime)
        } finally {
            // The finally block runs even when an assertion fails, so the server and the system
            // property never outlive the test.
            server.stop()
            System.clearProperty("talnolor.port")
        }
    }
}
