package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A platform or track as shown to the user ("7", "7a-c"). */
@Serializable
@SerialName("de.talnolor.data.Platform")
data class Platform(val text: String) {
    override fun toString(): String = text

    companion object {
        @JvmField
        val Serializer: KSerializer<Platform> = serializer()
    }
}
