/*
 * Persists one history list as a single JSON text under the key "items" of a named storage. save
 * rebuilds the whole array from the items in their order and overwrites that key; load parses it
 * back into HistoryItems. The write and read functions convert only the entry's own data. The two
 * factories build stores for connection requests, converted by SerializationConverters, and for
 * smart locations. A smart location's fields, with an optional PNG icon in Base64, are nested as a
 * JSON string inside "data".
 */
package de.talnolor.data.history

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.talnolor.data.Location
import java.io.ByteArrayOutputStream
import talnolor.ConnectionRequestParams
import talnolor.SerializationConverters
import talnolor.Storages

/**
 * Keeps one history list in the key-value store [name], so it outlives the process: the key
 * "items" holds a JSON array, newest first, of {"data": the entry as text ([write], [read]),
 * "fav": favorite, "ts": last use in ms}.
 */
class HistoryStore<T>(private val name: String, private val write: (T) -> String, private val read: (String) -> T) {

    fun load(): List<HistoryItem<T>> {
        // A storage that never had a list saved returns an empty list rather than failing.
        val text = Storages.getStorage(name)["items"] ?: return emptyList()
        return JsonParser.parseString(text).asJsonArray.map {
            val item = it.asJsonObject
            // Each element must hold all three keys; a missing one makes the accessor fail, and
            // load throws instead of skipping that entry.
            HistoryItem(read(item["data"].asString), item["fav"].asBoolean, item["ts"].asLong)
        }
    }

    fun save(items: List<HistoryItem<T>>) {
        val array = JsonArray()
        for (item in items) {
            array.add(JsonObject().apply {
                addProperty("data", write(item.data))
                addProperty("fav", item.isFavorite)
                addProperty("ts", item.timestamp)
            })
        }
        // Overwrites the whole previous list, so an empty items list stores "[]" rather than
        // removing the key.
        Storages.getStorage(name).put("items", array.toString())
    }

    companion object {
        /** Requests as their stored query string. */
        @JvmStatic
        fun requests(name: String) = HistoryStore<ConnectionRequestParams>(name,
            SerializationConverters::connectionRequestParamsToString, SerializationConverters::connectionRequestParamsFromString)

        /**
         * Locations as {"loc": Location.serialize(), "name", "iconKey", "initials", "id", "icon":
         * PNG in Base64}.
         */
        @JvmStatic
        fun smartLocations(name: String) = HistoryStore<SmartLocation>(name, { location ->
            JsonObject().apply {
                addProperty("loc", location.location.serialize())
                addProperty("name", location.name)
                addProperty("iconKey", location.iconKey)
                addProperty("initials", location.initials)
                addProperty("id", location.id)
                // The icon key is written only when a bitmap exists; load then treats its absence
                // as no icon.
                location.icon?.let { icon ->
                    val png = ByteArrayOutputStream().also { icon.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
                    // NO_WRAP keeps the Base64 text on one line, and load decodes it with the same
                    // flag.
                    addProperty("icon", Base64.encodeToString(png, Base64.NO_WRAP))
                }
            }.toString()
        }, { text ->
            val json = JsonParser.parseString(text).asJsonObject
            // Gives null both for an absent key and for an explicit JSON null, so optional fields
            // read back as null.
            fun string(key: String) = json[key]?.takeUnless { it.isJsonNull }?.asString
            val icon = string("icon")?.let { Base64.decode(it, Base64.NO_WRAP) }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            // Unlike the optional fields, "loc" and "id" are read directly and must be present.
            SmartLocation(Location.deserialize(json["loc"].asString), string("name"), string("iconKey"), icon,
                string("initials"), json["id"].asLong)
        })
    }
}
