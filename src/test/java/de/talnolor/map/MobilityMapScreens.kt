/*
 * Launches the app, pushes the mobility map onto its navigation stack, runs the main looper, and
 * returns the one MapScreen among the top-level fragments and their direct children.
 */
package de.talnolor.map

import android.os.Looper
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.map.screen.MapScreen
import de.talnolor.spf.StartApp
import org.robolectric.Shadows.shadowOf
import talnolor.NavigationActivity

/** Starts the app and opens the drawer's mobility map; its map screen. */
fun openMobilityMap(): MapScreen {
    val activity = StartApp.launch() as NavigationActivity
    activity.menuDelegate.pushStackEntry(MobilityMap)
    shadowOf(Looper.getMainLooper()).idle()
    return activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<MapScreen>().single()
}
