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
        val added = presets().associateBy { it.name }
        assertEquals(setOf("Barrier-free", "With bike"), added.keys)
        assertEquals("completeBarrierfree", added.getValue("Barrier-free").requestParams!!.options["baim"])
        assertEquals("true", added.getValue("With bike").requestParams!!.options["bike"])
        assertEquals("true", HciUtils.getStorage("ProfilePresets")["preset_profiles_inserted"])

        start { false }
        assertEquals(before + 2, presets().size)
    }
}
