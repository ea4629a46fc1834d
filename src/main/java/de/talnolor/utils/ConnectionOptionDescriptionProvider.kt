package de.talnolor.utils

import android.content.Context
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.CdtLocationRequestOption
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.utils.options.RequestOptionsUtils
import talnolor.ConnectionRequestParams
import talnolor.RequestParams

/**
 * What a trip request changes from the usual: its vias (with stay), a product choice and every
 * option of the definition [group] (default: the connection options) whose value differs from the
 * one in [base] (default: the option's own default), joined by ", ".
 */
open class ConnectionOptionDescriptionProvider @JvmOverloads constructor(
    private val context: Context,
    private val request: ConnectionRequestParams,
    private val group: OptionUiGroup = RequestOptionsUtils.getUiDefinitions(context, de.talnolor.android.R.raw.haf_gui_connection_options),
    private val base: RequestParams? = null
) : OptionDescriptionProvider {
    private var excludeVias = false
    private var showProfileOptions = false
    private var alwaysShowProducts = false

    /** Leaves the vias out (the screen shows them itself). */
    fun setExcludeVias(exclude: Boolean) {
        excludeVias = exclude
    }

    /** Names the product choice even when it is the default one. */
    fun setAlwaysShowProducts(always: Boolean) {
        alwaysShowProducts = always
    }

    /** Profiles are not kept yet, so there are no profile options to add. */
    fun setShowProfileOptions(show: Boolean) {
        showProfileOptions = show
    }

    override val optionsDescription: String
        get() {
            val parts = ArrayList<String>()
            if (!excludeVias) request.departureVias.forEachIndexed { i, via ->
                if (via != null) parts.add(context.getString(de.talnolor.android.R.string.haf_option_via) + " " + via.name +
                    (request.durations[i].takeIf { it > 0 }?.let { " ($it min)" } ?: ""))
            }
            describe(group, parts)
            return parts.joinToString(", ")
        }

    private fun describe(definition: OptionUiDefinition, parts: MutableList<String>) {
        if (definition is OptionUiGroup) definition.children.forEach { describe(it, parts) }
        if (definition.type == OptionUiDefinition.Type.PRODUCTS && (alwaysShowProducts || request.products != (base?.products ?: RequestParams.ALL_PRODUCTS))) {
            RequestOptionsUtils.getOptionName(context, definition)?.let { parts.add(it) }
        }
        if (definition !is OptionUiElement) return
        val option = request.optionMap[definition.optionKey] ?: return
        val value = option.value ?: return
        if (value.toString() == (base?.options?.get(definition.optionKey) ?: option.default)?.toString()) return
        val name = RequestOptionsUtils.getOptionName(context, definition)
        parts.add(when (option) {
            is BoolRequestOption -> if (value.toString().toBoolean()) name else null
            is EnumerableRequestOption<*> -> definition.valueDescriptions.getOrNull(option.intValue(request))
                ?.let { TalnolorTextUtils.getResourceStringByName(context, it, value.toString()) }?.let { "$name: $it" }
            is IntRequestOption -> "$name: " + option.getHumanRepresentation(option.intValue(request))
            is CdtLocationRequestOption -> "$name " + option.location?.name
            else -> null
        } ?: return)
    }
}
