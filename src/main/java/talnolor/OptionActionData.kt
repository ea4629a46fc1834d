package talnolor

import de.talnolor.data.Location
import de.talnolor.data.request.options.model.CdtLocationRequestOption

/**
 * What an option view sends with its action: the action [type], the location option a location
 * button edits and the value labels of a menu.
 */
class OptionActionData(val type: Int, val locationOption: CdtLocationRequestOption?, val valueDescriptions: Array<String>?) {

    /** Told of the station [action] sets (the options screen writes it into its request); null: nobody. */
    var locationListener: ((Location) -> Unit)? = null

    /** The station chosen for the location option becomes its value. */
    fun action(locationName: String?, stationId: String?) {
        val location = Location(name = locationName, type = 1, remoteId = stationId)
        locationOption?.value = location
        locationListener?.invoke(location)
    }

    companion object {
        const val TYPE_CHECKBOX_CHANGED = 0
        const val TYPE_COMPLEX_BUTTON_MENU_ITEM = 1
        const val TYPE_DELETE_VIA = 2
        const val TYPE_COMPLEX_BUTTON_LOCATION = 3
        const val TYPE_RADIO_SELECTED = 4
        const val TYPE_RANGE_SET = 5
        const val TYPE_ENUM_SET = 6
        const val TYPE_COMPLEX_BUTTON_MENU_TIMEPICKER = 7
    }
}
