/*
 * Turns an input object into a derived value picked by the type code given at construction; each
 * branch casts the input to the type that case expects, so a mismatched input throws a cast
 * exception.
 */
package talnolor

import de.talnolor.maps.data.MapConfiguration
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel

class ConditionMapper(private val type: Int) : ValueMapper {
    override fun apply(obj: Any?): Any? {
        return when (type) {
            1 -> (obj as MapConfiguration).isBookTaxiEnabled
            2 -> (obj as ItemState?)?.value
            3 -> (obj as ResultHolder?)?.current()?.value
            4 -> !(obj as String?).isNullOrEmpty()
            5 -> {
                // True when exactly one entry has a null value or the list is empty; a null list
                // yields false.
                val list = obj as List<ListEntry>?
                list?.count { it.value == null } == 1 || list?.isEmpty() == true
            }
            6 -> ExternalLinkTaxiBookingViewModel.isBookable(obj as Connection?)
            7 -> !(obj as Boolean)
            8 -> {
                val input = obj as List<*>?
                val config = AppConfig2.instance
                !config.isRestrictedMode() && config.isListEnabled() && (config.showWhenEmpty() || !input!!.isEmpty())
            }
            else -> (obj as ReminderSettings?)?.value
        }
    }
}
