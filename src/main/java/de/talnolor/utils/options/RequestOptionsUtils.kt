package de.talnolor.utils.options

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.CdtLocationRequestOption
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.model.RequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.data.request.options.ui.OptionUiProducts
import de.talnolor.utils.TalnolorTextUtils
import talnolor.RequestParams

/**
 * Reads the option definition (a JSON group tree; its root also lists under `options` the request
 * options it offers: `key`, `kind` BOOL | INT | ENUM | LOCATION, `default`, `values`, `min`, `max`,
 * `step`) and answers what the option screens ask of it.
 */
object RequestOptionsUtils {
    /** The option a definition offers, as written in it. */
    class OptionSpec(val key: String = "", val kind: String = "", val default: String? = null, val values: List<String>? = null,
                     val min: Int? = null, val max: Int? = null, val step: Int? = null)

    class Parser {
        /** Reads definition nodes by their `type` (OPTION, PRODUCTS, else a group). */
        val gson: Gson = GsonBuilder().registerTypeAdapter(OptionUiDefinition::class.java, JsonDeserializer { json, _, context ->
            val type = (json as JsonObject).get("type")?.asString
            context.deserialize<OptionUiDefinition>(json, when (type) {
                "OPTION" -> OptionUiElement::class.java
                "PRODUCTS" -> OptionUiProducts::class.java
                else -> OptionUiGroup::class.java
            })
        }).create()
    }

    val parser = Parser()

    /** The options the last definition read offers, by key. */
    val offered = LinkedHashMap<String, OptionSpec>()

    /** The definition in raw resource [resId]; its offered options replace those known so far. */
    fun getUiDefinitions(context: Context?, resId: Int): OptionUiGroup {
        val text = context!!.resources.openRawResource(resId).bufferedReader().use { it.readText() }
        val root = parser.gson.fromJson(text, JsonObject::class.java)
        offered.clear()
        root.getAsJsonArray("options")?.forEach { val spec = parser.gson.fromJson(it, OptionSpec::class.java); offered[spec.key] = spec }
        return parser.gson.fromJson(root, OptionUiGroup::class.java)
    }

    /** The offered options with the values [params] holds. */
    fun getOptions(params: RequestParams): Map<String, RequestOption<*>> = offered.mapValues { (key, spec) ->
        val option: RequestOption<*> = when (spec.kind) {
            "BOOL" -> BoolRequestOption(key, spec.default?.toBoolean())
            "INT" -> IntRequestOption(key, spec.default?.toIntOrNull(), spec.min, spec.max, spec.step)
            "LOCATION" -> CdtLocationRequestOption(key)
            else -> EnumerableRequestOption(key, spec.default, spec.values.orEmpty())
        }
        option.also { it.value = params.options[key] }
    }

    fun getEnumOption(params: RequestParams?, key: String): EnumerableRequestOption<*>? = params?.optionMap?.get(key) as? EnumerableRequestOption<*>

    /** The string resource named by the definition's nameId; null without one. */
    fun getOptionName(context: Context, definition: OptionUiDefinition): String? =
        TalnolorTextUtils.getResourceStringByName(context, definition.nameId, null as String?)

    /** The string resource `<nameId>_desc`, else the name. */
    fun getOptionDescription(context: Context, definition: OptionUiDefinition): String? =
        TalnolorTextUtils.getResourceStringByName(context, definition.nameId?.let { it + "_desc" }, getOptionName(context, definition))

    /** What a header is read out as: its description. */
    fun getOptionDescriptionLabel(context: Context, definition: OptionUiDefinition): String? = getOptionDescription(context, definition)
}
