package talnolor

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The first start inserts the preset option profiles (raw/mmi_preset_profiles) once, kept on the
 * device and read back at the next start; a later start adds none.
 */
@RunWith(RobolectricTestRunner::class)
class PresetProfilesTest {
    /** The preset profiles kept on the device (a repository made now reads them). */
    private fun presets() = ProfileRepository().profiles.value.orEmpty()
        .filter { it.name == "Barrier-free" || it.name == "With bike" }

    private fun start(until: () -> Boolean) {
        Robolectric.buildActivity(BaseActivity::class.java).setup()
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) break
            Thread.sleep(10)
        }
    }

    @Test
    fun presetProfilesAreInsertedAtTheFirstStartOnly() {
        AppConfig2.init(RuntimeEnvironment.getApplication())
        val before = presets().size
        start { presets().size == before + 2 && HciUtils.getStorage("ProfilePresets")["preset_profiles_inserted"] == "true" }
        val added = presets().takeLast(2)
        assertEquals(listOf("Barrier-free", "With bike"), added.map { it.name })
        assertEquals("completeBarrierfree", added[0].requestParams!!.options["baim"])
        assertEquals("true", added[1].requestParams!!.options["bike"])
        assertEquals("true", HciUtils.getStorage("ProfilePresets")["preset_profiles_inserted"])

        // the next start reads the stored profiles back, the presets among them
        val readBack = ProfileRepository().profiles.value.orEmpty()
        assertEquals("completeBarrierfree", readBack.single { it.name == "Barrier-free" }.requestParams!!.options["baim"])
        assertEquals("true", readBack.single { it.name == "With bike" }.requestParams!!.options["bike"])

        start { false }
        assertEquals(before + 2, presets().size)
    }
}
