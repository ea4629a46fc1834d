/*
 * Builds MapViewModel directly on the Robolectric application and checks three things: how it
 * reads map configurations from raw resources, how it derives the live map button's state, and how
 * it writes live map and quick selection settings to HciUtils storage. AppConfig2 has to be
 * initialised before any view model is made. The configuration cache is cleared before each test,
 * so the identity check on cached configurations cannot be satisfied by an entry a previous test
 * left behind.
 */
package de.talnolor.map

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.MapRef
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem
import talnolor.QuickSelectionMode
import talnolor.QuickSelectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import de.talnolor.data.Journey
import talnolor.MapEntry
import talnolor.MapEntryInfo
import talnolor.MapEntryStatus
import java.lang.reflect.Proxy
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.AppConfig2
import talnolor.ConfiguredMapProvider
import talnolor.HciUtils
import talnolor.LiveMapSettings
import talnolor.MapConfigUtils

/** The map configuration from the raw resources and the map's settings. */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    /**
     * The one application used by every view model and storage lookup in a test.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun init() {
        AppConfig2.init(app)
        MapConfigUtils.mapConfigCache.clear()
    }

    @Test
    fun configurationLoadsFromRawResources() {
        val model = MapViewModel(app, "mobilitymap")
        val config = model.mapConfigLiveData.value!!
        assertEquals("mobilitymap", config.name)
        assertTrue(config.liveMapConfiguration!!.stationFilterAsButton)
        assertEquals(20, config.reachability!!.maxDuration)
        assertFalse(config.mobilityMapConfiguration!!.hideFlyoutStationtable)
        // cached per key; the picker configuration comes from its own resource
        assertSame(config, MapViewModel(app, "mobilitymap").mapConfigLiveData.value)
        assertTrue(MapViewModel(app, "picker").mapConfigLiveData.value!!.isLocationSearchEnabled)
        // only haf_map_config is asked whether a configuration exists
        assertTrue(MapConfigUtils.canCreateMapConfig(app, "default"))
        assertFalse(MapConfigUtils.canCreateMapConfig(app, "picker"))
        // the service area provider from map_config.json through the HCI mapping, else the fallback
        assertEquals("http://localhost:8080/tiles/servicearea/center/{z}/{x}/{y}.png", (MapConfigUtils.getMapProvider(app, "default", "center", "x") as ConfiguredMapProvider).provider)
        // The picker key has no configured provider, so the fallback string passed in, "x", comes
        // back unchanged.
        assertEquals("x", MapConfigUtils.getMapProvider(app, "picker", "center", "x").provider)
        // the live map button: shown unless both filters are set
        assertEquals(true, model.livemapButtonVisible.also { it.observeForever {} }.value)
        assertEquals(false, MapViewModel(app, "default").livemapButtonVisible.also { it.observeForever {} }.value)
    }

    @Test
    fun liveMapSettingsAreSavedWhenTheConfigurationAsks() {
        // Only the enabled entries with an id, 1 and 4, end up in productbits joined by "|"; the
        // disabled 8 and the entry with no id are left out.
        val products = listOf(LiveMapProduct("1", true), LiveMapProduct("4", true), LiveMapProduct("8", false), LiveMapProduct("", true))
        MapViewModel(app, "default").liveMapSettings.value = LiveMapSettings("main", true, products = products)
        val store = HciUtils.getStorage("livemapsettings_main")
        assertEquals("true", store["livemapenabled"])
        assertEquals("1|4", store["productbits"])
        // the preview configuration keeps nothing
        MapViewModel(app, "preview").liveMapSettings.value = LiveMapSettings("preview", true)
        assertNull(HciUtils.getStorage("livemapsettings_preview")["livemapenabled"])
    }

    @Test
    fun liveMapButtonNeedsAJourneyOnTheMapWhenBothFiltersAreSet() {
        val model = MapViewModel(app, "default")
        // Observed so that its value is derived as the map entries change.
        model.livemapButtonEnabled.observeForever {}
        // A dynamic proxy of Journey whose methods all return null; only its identity matters
        // here.
        val journey = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Journey::class.java)) { _, _, _ -> null } as Journey
        model.mapEntries.value = setOf(MapEntry(MapEntryInfo(journey, MapEntryStatus(true)), Any()))
        // Idling delivers the newly set entries to the derived LiveData before its value is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        // a flagged journey does not count
        assertEquals(false, model.livemapButtonEnabled.value)
        model.mapEntries.value = setOf(MapEntry(MapEntryInfo(journey, MapEntryStatus(false)), Any()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, model.livemapButtonEnabled.value)
        // The unflagged journey also becomes the selection's end journey, as the very same
        // instance.
        assertSame(journey, model.mapSelection.value!!.endJourney)
    }

    @Test
    fun mobilityMapQuickSelectionIsSaved() {
        // Each item names its ref in the first or the second slot; the unnamed item has neither,
        // so featurelist gets two entries, bikes#true then taxi#false, in group order.
        val bikes = QuickSelectionItem(MapRef("bikes"), null, true)
        val taxis = QuickSelectionItem(null, MapRef("taxi"), false)
        val unnamed = QuickSelectionItem(null, null, true)
        val groups = listOf(QuickSelectionGroup(listOf(bikes, unnamed), true), QuickSelectionGroup(listOf(taxis), false))
        MapViewModel(app, "mobilitymap").quickSelection.value = QuickSelectionState(groups, QuickSelectionMode("walk"), true)
        val store = HciUtils.getStorage("mobilitymapsettings")
        assertEquals("bikes#true,taxi#false", store["featurelist"])
        // group_state keeps one flag per group in list order: true for the first group, false for
        // the second.
        assertEquals("true,false", store["group_state"])
        assertEquals("walk", store["currentmode"])
    }
}
