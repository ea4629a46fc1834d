/*
 * Converts a SmartLocation into plain fields for cloud storage, and converts those fields back
 * with toSmartLocation. The icon bitmap is stored as PNG bytes in Base64 text and decoded again on
 * the way back. An icon that fails to decode becomes a null icon and does not fail the whole
 * conversion.
 */
package de.talnolor.cloud

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Base64OutputStream

import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocation
import de.talnolor.proguard.KeepFields

import java.io.ByteArrayOutputStream

@KeepFields
class CdtCloudTakeMeThereItem(location: SmartLocation? = null) {

    private val name = location?.name
    private val initials = location?.initials
    private val iconKey = location?.iconKey
    private val iconData = location?.icon?.let { bmp ->
        ByteArrayOutputStream().use {
            // The Base64 stream is closed before the buffer is read, so the final encoded block
            // and its padding are flushed into it.
            Base64OutputStream(it, Base64.NO_WRAP).use {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            it.toString(Charsets.UTF_8.name())
        }
    }
    private val location = CdtCloudTmtLocation(location?.location)

    fun toSmartLocation(cloudId: Long): SmartLocation {
        val iconBmp = iconData?.let { data ->
            try {
                // DEFAULT decoding also accepts the unwrapped output written with NO_WRAP.
                val byteArray = Base64.decode(data, Base64.DEFAULT)
                BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            } catch (ex : Exception) {
                ex.printStackTrace()
                null
            }
        }
        // The cloud id is not stored in this item, so the caller supplies it.
        return SmartLocation(location.toLocation(), name, iconKey, iconBmp, initials, cloudId)
    }

}
