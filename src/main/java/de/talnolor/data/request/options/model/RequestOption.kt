package de.talnolor.data.request.options.model

import de.talnolor.data.Location
import talnolor.RequestParams

/**
 * A request option the definition offers under [key], with its [default]. [value] is the value
 * the request holds (null: the default applies); see RequestParams.optionMap.
 */
abstract class RequestOption<T>(val key: String, val default: T?) {
    var value: Any? = null

    fun hasValue(): Boolean = value != null
}

class BoolRequestOption(key: String, default: Boolean?) : RequestOption<Boolean>(key, default)

/** A choice among [values]. */
open class EnumerableRequestOption<T>(key: String, default: T?, val values: List<T>) : RequestOption<T>(key, default) {
    /** Index of the request's value (or the default) in [values]; 0 when neither is one of them. */
    open fun intValue(params: RequestParams?): Int {
        val current = params?.options?.get(key)?.toString() ?: default?.toString()
        return values.indexOfFirst { it.toString() == current }.coerceAtLeast(0)
    }
}

/** A number of minutes from [minValue] to [maxValue] in [step]s. */
class IntRequestOption(key: String, default: Int?, val minValue: Int?, val maxValue: Int?, val step: Int?) : RequestOption<Int>(key, default) {
    fun intValue(params: RequestParams?): Int = params?.options?.get(key)?.toString()?.toIntOrNull() ?: default ?: minValue ?: 0

    /** Minutes as `h:mm` from an hour on, else `m min`. */
    fun getHumanRepresentation(value: Int): String = if (value >= 60) "%d:%02d h".format(value / 60, value % 60) else "$value min"

    fun getInputHint(): String = "${getHumanRepresentation(minValue ?: 0)} - ${getHumanRepresentation(maxValue ?: 0)}"
}

/** A location option (a via): its value is the location or its stored form. */
class CdtLocationRequestOption(key: String) : RequestOption<Location>(key, null) {
    val location: Location?
        get() = value as? Location ?: (value as? String)?.let { Location.deserialize(it) }
}
