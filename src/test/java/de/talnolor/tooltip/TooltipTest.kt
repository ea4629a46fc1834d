package de.talnolor.tooltip

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import de.talnolor.android.R
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import android.widget.TextView

/** The side drawer's tooltip: shown when the drawer opens, closed by a tap on it (ClickHandler kind 4). */
@RunWith(RobolectricTestRunner::class)
class TooltipTest {
    @Test
    fun tapOnTheSideDrawerTooltipClosesIt() {
        val activity = StartApp.launch()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // opened without animation: the drawer tells its listeners at once
        drawer.openDrawer(GravityCompat.START, false)
        ShadowLooper.idleMainLooper()
        val popup = shadowOf(activity.application).latestPopupWindow
        assertTrue(popup.isShowing)
        assertEquals("All destinations of the app are in this menu.", (popup.contentView as TextView).text.toString())
        popup.contentView.performClick()
        assertFalse(popup.isShowing)
    }

    /** Two tooltips due at once (as the kids dial's menu and dial tooltips): the second comes when the first is tapped, none stays. */
    @Test
    fun tooltipDueWhileAnotherShowsComesAfterItsTap() {
        val activity = StartApp.launch()
        val anchor = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val tooltips = Tooltip(activity, activity.window)
        tooltips.showTooltip("testFirstTooltip", 1, anchor, 0, null, 0, null)
        tooltips.showTooltip("testSecondTooltip", 2, anchor, 0, null, 0, null)
        val first = shadowOf(activity.application).latestPopupWindow
        assertEquals("testFirstTooltip", (first.contentView as TextView).text.toString())
        first.contentView.performClick()
        val second = shadowOf(activity.application).latestPopupWindow
        assertEquals("testSecondTooltip", (second.contentView as TextView).text.toString())
        second.contentView.performClick()
        assertFalse(first.isShowing || second.isShowing)
    }
}
