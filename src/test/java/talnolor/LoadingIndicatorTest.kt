package talnolor

import android.view.View
import androidx.test.core.app.ApplicationProvider
import de.talnolor.maps.view.LoadingIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The map's loading indicator waves its three icons while shown, pauses when hidden and resumes. */
@RunWith(RobolectricTestRunner::class)
class LoadingIndicatorTest {
    @Test
    fun showingWavesTheIconsAndHidingPausesThem() {
        val indicator = LoadingIndicatorView(ApplicationProvider.getApplicationContext())
        indicator.firstIcon = View(indicator.context)
        indicator.secondIcon = View(indicator.context)
        indicator.thirdIcon = View(indicator.context)
        val toggle = LoadingIndicatorToggle(indicator)

        toggle.invoke(true)
        val set = indicator.animatorSet
        assertEquals(View.VISIBLE, indicator.visibility)
        assertEquals(listOf(0L, 120L, 240L), set.childAnimations.map { it.startDelay })
        toggle.invoke(false)
        assertEquals(View.INVISIBLE, indicator.visibility)
        assertTrue(set.isPaused)
        toggle.invoke(true)
        assertSame(set, indicator.animatorSet)
        assertEquals(false, set.isPaused)
    }
}
