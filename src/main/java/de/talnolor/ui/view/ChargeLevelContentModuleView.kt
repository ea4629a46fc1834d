/*
 * Builds a combined charge-level and range text for a location, plus a separate description text,
 * and picks the icon on each update. The battery icon is used if CHARGE_LEVEL is among the content
 * properties, otherwise the distance icon.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.utils.StringUtils
import talnolor.MapUtils
import talnolor.parseNumber

/**
 * View to hold a information about charge level and range
 */
class ChargeLevelContentModuleView constructor(context: Context, attrs: AttributeSet?) : TextIconContentModuleView(context, attrs, 0) {
    /**
     * Uses [Location.getContentStyle] and [MapUtils.getContentValue] values as content
     */
    override fun updateContent(location: Location): Boolean {
        val contentStyle = location.contentStyle
        val hasChargeLevel = contentStyle?.properties?.containsKey("CHARGE_LEVEL") == true
        setImage(if (hasChargeLevel) R.drawable.haf_attr_msp_battery else R.drawable.haf_attr_msp_distance)
        val content = StringBuilder()
        val description = StringBuilder()
        // A charge level of "45" contributes "45%" to the content and its description string
        // followed by a comma separator.
        var value = MapUtils.getContentValue(location, "CHARGE_LEVEL")
        if (value != null) {
            content.append(value).append("%")
            description.append(resources.getString(R.string.haf_content_template_chargelevel_descr, value))
            description.append(", ")
        }
        value = MapUtils.getContentValue(location, "EXPECTED_RANGE_IN_METER")
        if (value != null) {
            // The range is added only when the value parses as a number and the formatted distance
            // is non-null; otherwise it is skipped without error.
            val floatValue = value.parseNumber()
            if (floatValue != null) {
                val rangeInMeters = floatValue.toInt()
                val distanceText = StringUtils.getFormattedDistance(context, rangeInMeters)
                if (distanceText != null) {
                    // With charge "45" and a range formatted as D, the content becomes "45% (~D)".
                    // A range alone gives "~D".
                    val hasCharge = content.isNotEmpty()
                    if (hasCharge) {
                        // build format of "45% (~250km)"
                        content.append(" (")
                    }
                    content.append("~").append(distanceText)
                    if (hasCharge) {
                        content.append(")")
                    }
                    description.append(resources.getString(R.string.haf_content_template_range_descr, distanceText))
                }
            }
        }
        return bindText(content, description)
    }
}
