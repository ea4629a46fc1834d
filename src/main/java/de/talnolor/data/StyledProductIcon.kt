package de.talnolor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How a product or line is drawn: the icon resource name and its colours (ARGB, 0 = none; a
 * background of 0 falls back to a resource colour where it is drawn).
 */
@Serializable
@SerialName("de.talnolor.data.StyledProductIcon")
class StyledProductIcon(
    @JvmField val name: String? = null,
    @JvmField val textColor: Int = 0,
    @JvmField val backgroundColor: Int = 0,
    @JvmField val lineStatusId: String? = null,
    @JvmField val zIndex: Float = 0f
) {
    override fun equals(other: Any?): Boolean = other is StyledProductIcon && name == other.name &&
        textColor == other.textColor && backgroundColor == other.backgroundColor && lineStatusId == other.lineStatusId

    override fun hashCode(): Int = (name?.hashCode() ?: 0) * 31 + backgroundColor
}
