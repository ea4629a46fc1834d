package talnolor

import de.talnolor.data.StyledProductIcon
import de.talnolor.data.TalnolorDataTypes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The line style under the names the section and journey code use. */
typealias LineStyle = LineStyleInfo
typealias JourneyStyle = LineStyleInfo

/** How a journey or route line is drawn in overview and detail: its icon and stroke. */
@Serializable
@SerialName("de.talnolor.data.LineStyleInfo")
class LineStyleInfo(
    val icon: StyledProductIcon? = null,
    val lineStyle: TalnolorDataTypes.LineStyle = TalnolorDataTypes.LineStyle.SOLID,
    /** The stroke colour (ARGB) when the line has its own, e.g. a traffic message's; null draws the product's. */
    val color: Int? = null
) {
    /** The same style in another colour. */
    fun withColor(color: Int) = LineStyleInfo(icon, lineStyle, color)
}
