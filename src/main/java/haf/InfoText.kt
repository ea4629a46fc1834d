package haf

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the serialized type name as de.talnolor.data.InfoText, independent of
 * this class's package. Both fields may be null.
 */
@Serializable
@SerialName("de.talnolor.data.InfoText")
class InfoText(
        val code: String?,
        val txtN: String?
)
