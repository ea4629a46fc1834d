/*
 * Runs BackgroundTask directly with a RequestLogEntry's headers and a response body, then idles
 * the Robolectric main looper before each check so that RequestLogDetailsViewModel shows the
 * result. JSON bodies end up in responseText, and objects are re-indented by two spaces. An image
 * content type fills responseImage instead.
 */
package talnolor

import android.os.Looper.getMainLooper
import de.talnolor.utils.logger.RequestLogEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RequestLogDetailsTest {
    @Test
    fun responseIsShownAsPrettyJsonTextOrAsImage() {
        val model = RequestLogDetailsViewModel()
        val json = RequestLogEntry(null, mapOf("Content-Type" to "application/json"))
        BackgroundTask(json, model, "[1]".toByteArray(), 2).run()
        shadowOf(getMainLooper()).idle()
        // A JSON array comes back as it was sent: "[1]" stays on one line.
        assertEquals("[1]", model.responseText.value)
        BackgroundTask(json, model, """{"a":1}""".toByteArray(), 2).run()
        shadowOf(getMainLooper()).idle()
        assertEquals("{\n  \"a\": 1\n}", model.responseText.value)
        // An image header (any case) takes the image path and leaves the text.
        BackgroundTask(RequestLogEntry(null, mapOf("content-TYPE" to "image/png")), model, byteArrayOf(1, 2), 2).run()
        shadowOf(getMainLooper()).idle()
        assertNotNull(model.responseImage.value)
        assertEquals("{\n  \"a\": 1\n}", model.responseText.value)
    }
}
