/*
 * Describes how a location's content is shown, as a template kind plus a map of string properties.
 * The companion holds short code strings and a legacy reader. The class itself is serializable
 * through kotlinx.serialization, while legacyDeserialize parses the older JSON with Gson and turns
 * any failure into null.
 */
package de.talnolor.data

import com.google.gson.JsonParser
import de.talnolor.proguard.Keep
import talnolor.JsonUtil.getStringProperty
import kotlinx.serialization.Serializable

@Serializable
@Keep
class LocationContentStyle(
    val template: Template,
    val properties: Map<String, String>
) {

    @Keep
    enum class Template {
        BOOKEE, STATION, POI
    }

    companion object {

        const val DESCRIPTION = "BT"
        const val OPENING_TIMES = "OP"
        const val PHONE = "TE"
        const val EMAIL = "MA"
        const val WEBSITE = "WW"
        const val IMAGE_LINK = "IMAGE_LINK"
        const val PARKING_AMOUNT = "SLOT_COUNT"
        const val AVAILABLE_PARKING_AMOUNT = "AVAILABLE_SLOTS"
        const val CHARGER_AMOUNT = "SLOT_COUNT_CHARGER"
        const val AVAILABLE_CHARGER_AMOUNT = "AVAILABLE_SLOTS_CHARGER"
        const val AVAILABLE_BOOKEES = "CURRENTLY_AVAILABLE_BOOKEES"
        const val CHARGE_LEVEL = "CHARGE_LEVEL"
        const val EXPECTED_RANGE_IN_METER = "EXPECTED_RANGE_IN_METER"
        const val PRICING_DESCRIPTION = "PRICING_DESCRIPTION"

        // Reads the older JSON form; returns null if it cannot be parsed
        @JvmStatic
        fun legacyDeserialize(string: String): LocationContentStyle? {
            return try {
                val obj = JsonParser.parseString(string).asJsonObject
                val templateString = getStringProperty(obj, "template")
                // An unknown template name makes valueOf throw IllegalArgumentException, which the
                // catch below turns into null.
                val template = Template.valueOf(templateString)
                // A missing "properties" object ends in the catch. So does a nested object as a
                // value, because asString throws for it.
                val properties = obj.getAsJsonObject("properties").entrySet()
                    .associateBy({ it.key }, { it.value.asString })
                LocationContentStyle(template, properties)
            } catch (e: Exception) {
                null
            }
        }
    }

}
