/*
 * Sets the port of a local news feed server as a system property, then calls AppConfig2.init, and
 * launches the app. It checks that the active screen is a HomeFragment for the Home drawer item,
 * and that its texts list the planner and news modules in order. The news headline is polled for.
 * A second test gives a bare module name to HomeModuleParser and expects null.
 */
package de.talnolor.home

import android.os.Looper
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.spf.StartApp
import de.talnolor.stubs.NewsFeedServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.AppConfig2
import talnolor.HomeFragment
import talnolor.HomeModuleParser
import talnolor.HomeModuleRegistry
import talnolor.NavigationActivity

/** The start screen is home with the configured modules: the planner field and the newest news. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    companion object {
        /**
         * Starts once, when the companion is first used, and both tests share it. stop also clears
         * the port property so it does not leak into later test classes.
         */
        private val server = NewsFeedServer().start()

        @AfterClass @JvmStatic fun stop() { server.stop(); System.clearProperty("talnolor.port") }
    }

    @Test
    fun homeShowsConfiguredModules() {
        System.setProperty("talnolor.port", server.port().toString())
        AppConfig2.init(RuntimeEnvironment.getApplication())
        val activity = StartApp.launch() as NavigationActivity
        val home = activity.menuDelegate.activeScreen
        assertTrue(home is HomeFragment && activity.menuDelegate.currentItem === Home)
        var texts = emptyList<String>()
        // Up to 500 rounds, each running the main looper and then sleeping 20 ms. It stops as soon
        // as the headline is among the visible texts; otherwise the checks below see the last
        // texts read.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            texts = StartApp.visibleTexts(home.requireView())
            if ("S2 night service" in texts) break
            Thread.sleep(20)
        }
        // The first three texts fix the module order: the planner's title and prompt, then the
        // news title.
        assertEquals(listOf("Plan a trip", "Where do you want to go?", "News"), texts.take(3))
        assertTrue(texts.toString(), texts.contains("S2 night service"))
    }

    /** A configured entry without its variant ("news" for "news:STANDARD") is left out, the home screen still opens. */
    @Test
    fun moduleWithoutVariantIsLeftOut() {
        // The parser is invoked as a function on one configured entry and returns null for an
        // entry without a variant.
        assertNull(HomeModuleParser(HomeModuleRegistry())("news"))
    }
}
