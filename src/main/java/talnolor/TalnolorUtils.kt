package talnolor

import com.google.gson.JsonObject

/** App helpers; here those the stored model JSON uses. */
object TalnolorUtils {
    /** The string at [key], or null when it is missing or JSON null. */
    @JvmStatic
    fun getStringOrNull(json: JsonObject, key: String): String? =
        json.get(key)?.takeIf { !it.isJsonNull }?.asString

    /** Puts [value] under [key] unless it is null (the key then stays absent). */
    @JvmStatic
    fun putStringIfNotNull(json: JsonObject, key: String, value: String?) {
        if (value != null) json.addProperty(key, value)
    }

    /** The int at [key], 0 when it is missing or JSON null. */
    @JvmStatic
    fun getIntOrDefault(json: JsonObject, key: String): Int =
        json.get(key)?.takeIf { !it.isJsonNull }?.asInt ?: 0

    /** Puts a location's name (a journey's origin or destination) under [key] unless it is null. */
    @JvmStatic
    fun addLocation(json: JsonObject, key: String, name: String?) = putStringIfNotNull(json, key, name)
}
