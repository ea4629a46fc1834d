package de.talnolor.data.request.options.ui

import de.talnolor.utils.options.RequestOptionsUtils
import talnolor.RequestParams

/** A tooltip of an option definition: the string resource [key] shown on the screen or at the view tagged [targetTag]. */
class OptionsTooltip(val key: String? = null, val tooltipType: TooltipType? = null, val priority: Int = 0, val targetTag: String? = null) {
    enum class TooltipType { SCREEN, TARGETED }
}

/**
 * One node of the option definition (raw haf_gui_connection_options): a group, an option or the
 * product selection. [nameId] names the string resources `<nameId>` (name) and `<nameId>_desc`
 * (description). [activeIf]/[visibleIf] map option keys to the values they need; the node is
 * active/visible while the request holds all of them, an unset option its default (no condition:
 * always).
 */
abstract class OptionUiDefinition {
    val type: Type? = null
    val nameId: String? = null
    val tooltips: List<OptionsTooltip>? = null
    private val activeIf: Map<String, String>? = null
    private val visibleIf: Map<String, String>? = null

    fun isActive(params: RequestParams?): Boolean = holds(activeIf, params)

    fun isVisible(params: RequestParams?): Boolean = holds(visibleIf, params)

    private fun holds(condition: Map<String, String>?, params: RequestParams?) =
        condition == null || params == null || condition.all { (key, value) ->
            (params.options[key] ?: RequestOptionsUtils.offered[key]?.default)?.toString() == value
        }

    /** VIA (departure vias with their stay), ARRIVAL_VIA and WM_SCOPE: connection options only. */
    enum class Type { GROUP, OPTION, PRODUCTS, VIA, ARRIVAL_VIA, WM_SCOPE }
}

/** Options shown together: inline, behind a button (SUBSCREEN) or under a header (FRAME, CDTFRAME). */
class OptionUiGroup : OptionUiDefinition() {
    val groupType: GroupType = GroupType.INLINE
    val children: List<OptionUiDefinition> = emptyList()
    /** An info page for the FRAME header. */
    val url: String? = null
    val isAddDividers: Boolean = false
    val isHideOptionDescription: Boolean = false

    enum class GroupType { INLINE, SUBSCREEN, CDTFRAME, FRAME }
}

/** One request option ([optionKey]) and the control that sets it. */
class OptionUiElement : OptionUiDefinition() {
    val uiElement: UiElement? = null
    val optionKey: String = ""
    /** Drawable name of the option's icon. */
    val iconId: String? = null
    /** String resource names of the value labels, in the order of the option's values. */
    val valueDescriptions: Array<String> = emptyArray()
    val isHideOptionName: Boolean = false
    val isAddDividers: Boolean = false

    enum class UiElement { CHECKBOX, MENU, LOCATION, RADIO, SLIDER, TEXT, TIMEPICKER }
}

/** The product selection. */
class OptionUiProducts : OptionUiDefinition()
