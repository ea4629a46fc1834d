/*
 * Opens the mobility map and finds its first shortcut toggle checked, with one service-area tile
 * layer on the map. It clicks the toggle, then expects the layer gone and the group state written
 * to the mobilitymapsettings storage. A second openMobilityMap call then shows the toggle
 * unchecked and still no layer, which checks that the saved state is read back on reopening.
 */
package de.talnolor.map

import android.os.Looper
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.haconmap.view.MapView
import de.talnolor.map.screen.MapScreen
import de.talnolor.ui.view.ComplexToggleButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.HciUtils

/**
 * The mobility map's shortcut buttons (its configuration's quick selection groups): a toggled group takes its
 * layer (the service area) off the map and is saved; the map opened again reads it back.
 */
@RunWith(RobolectricTestRunner::class)
class QuickSelectionTest {
    @Test
    fun toggledShortcutTakesItsLayerOffAndIsReadBack() {
        val screen = openMobilityMap()
        val button = screen.shortcutView.getChildAt(0) as ComplexToggleButton
        assertEquals("Service area", button.text.toString())
        assertTrue(button.isChecked)
        assertEquals(1, serviceAreaLayers(screen))

        button.performClick()
        // Runs pending main-looper work, so anything the click queued has happened before the
        // checks.
        idle()
        assertEquals(0, serviceAreaLayers(screen))
        assertEquals("false", HciUtils.getStorage("mobilitymapsettings")["group_state"])
        assertEquals("center#true", HciUtils.getStorage("mobilitymapsettings")["featurelist"])

        // A fresh launch, so the checks below see only what was read back from storage.
        val reopened = openMobilityMap()
        assertFalse((reopened.shortcutView.getChildAt(0) as ComplexToggleButton).isChecked)
        assertEquals(0, serviceAreaLayers(reopened))
    }

    private fun serviceAreaLayers(screen: MapScreen): Int {
        val view: MapView = (screen.getMap() as HaconMapComponent).mapView!!
        // Counts the tile layers whose id starts with the servicearea: prefix; the test expects 1
        // before the toggle and 0 after it.
        return view.tileLayers.count { it.getID().startsWith("servicearea:") }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
