package talnolor

import de.talnolor.hci.model.HCIPlatform

object PlatformMapper {

    /** The platform text of the server's platform; none without one. */
    @JvmStatic
    fun toPlatform(platform: HCIPlatform?): Platform? = platform?.txt?.let { Platform(it) }
}
