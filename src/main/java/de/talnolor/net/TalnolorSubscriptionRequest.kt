package de.talnolor.net

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.RegionPushAbo
import de.talnolor.data.rss.RssChannel
import talnolor.AbstractPushAbo
import talnolor.AppConfig2
import talnolor.ConnectionRequestParams
import talnolor.Converters
import talnolor.DateTime
import talnolor.RequestParams
import talnolor.HciUtils
import talnolor.JourneyGson
import de.talnolor.data.Location
import java.net.HttpURLConnection
import java.net.URL

/**
 * The push server's subscription requests (JSON over HTTP POST to URL_PUSH_SERVER): register the
 * push user under the device token, store (or change) a subscription, delete it, list the user's.
 * The user id is kept in the "push" store. Blocking: call it off the main thread.
 */
class TalnolorSubscriptionRequest(private val context: Context) {
    private val store = HciUtils.getStorage("push")

    /** Registers the push user for the device token; a known user keeps its id. */
    fun updateUser(token: String): String {
        val answer = post(JsonObject().apply {
            addProperty("method", "register")
            addProperty("token", token)
            addProperty("userId", store["userId"])
        })
        return answer["userId"].asString.also { store.put("userId", it) }
    }

    /** Stores the abo on the server; a new abo gets the server's id. */
    fun store(abo: AbstractPushAbo): String {
        val answer = post(request("store").apply { add("abo", toJson(abo)) })
        abo.id = answer["id"].asString
        return abo.id
    }

    /** Subscribes to the push messages of news [channel]; they come under its push id. */
    fun subscribe(channel: RssChannel) {
        post(request("store").apply {
            add("abo", JsonObject().apply {
                addProperty("id", channel.pushId)
                addProperty("type", "rss")
                addProperty("start", channel.name)
            })
        })
    }

    fun delete(aboId: String) {
        post(request("delete").apply { addProperty("id", aboId) })
    }

    /** The user's subscriptions as the server keeps them. */
    fun list(): JsonArray = post(request("list"))["abos"].asJsonArray

    /**
     * The user's subscription [aboId] rebuilt from what the server keeps; null when unknown or of a
     * kind whose connection stays with the server (connection alarms).
     */
    fun get(aboId: String): AbstractPushAbo? {
        val json = list().map { it.asJsonObject }.firstOrNull { it["id"].asString == aboId } ?: return null
        val text = { key: String -> json[key]?.takeUnless { it.isJsonNull }?.asString }
        val abo = when (json["type"].asString) {
            "interval" -> IntervalPushAbo(RequestParams.deserialize(ConnectionRequestParams::class.java, json["reqParams"].asString))
            "region" -> RegionPushAbo(json["regionId"].asInt)
            // its journey as stored with it, its part by the stops' names
            "journey" -> JourneyPushAbo(JourneyGson.journeyFromJson(text("journey") ?: return null)).apply {
                journeyId = text("journeyId")
                journeyDepartureLocation = text("start")?.let { Location(name = it) }
                journeyArrivalLocation = text("dest")?.let { Location(name = it) }
            }
            else -> return null
        }
        abo.id = aboId
        abo.status = Converters.statusFromString(text("status"))
        abo.selectedWeekdays = Converters.weekdaysFromString(text("weekdays"))
        abo.notifyLeadTime = text("leadTime")?.toInt() ?: 0
        abo.monitorFlags = Converters.stringListFromString(text("monitorFlags"))
        abo.pauseLimit = text("pauseLimit")?.let { DateTime(it.toLong()) }
        return abo
    }

    private fun request(method: String) = JsonObject().apply {
        addProperty("method", method)
        addProperty("userId", store["userId"] ?: throw IllegalStateException("push user not registered"))
    }

    private fun toJson(abo: AbstractPushAbo) = JsonObject().apply {
        if (abo.id.isNotEmpty()) addProperty("id", abo.id)
        addProperty("type", when (abo) {
            is ConnectionPushAbo -> "connection"
            is IntervalPushAbo -> "interval"
            is JourneyPushAbo -> "journey"
            else -> "region"
        })
        addProperty("start", abo.startLocationName)
        addProperty("dest", abo.destinationLocationName)
        addProperty("status", Converters.statusToString(abo.status))
        addProperty("weekdays", Converters.weekdaysToString(abo.selectedWeekdays))
        addProperty("leadTime", abo.notifyLeadTime)
        abo.monitorFlags?.let { addProperty("monitorFlags", Converters.stringListToString(it)) }
        abo.pauseLimit?.let { addProperty("pauseLimit", it.getMillis()) }
        when (abo) {
            is ConnectionPushAbo -> addProperty("reqParams", abo.reqParams.serialize(0))
            is IntervalPushAbo -> addProperty("reqParams", abo.reqParams.serialize(0))
            is JourneyPushAbo -> {
                addProperty("journeyId", abo.journeyId)
                addProperty("journey", JourneyGson.journeyToJson(abo.journey))
            }
            is RegionPushAbo -> addProperty("regionId", abo.regionId)
        }
    }

    private fun post(body: JsonObject): JsonObject {
        val connection = URL(AppConfig2.instance.getString("URL_PUSH_SERVER")).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            if (connection.responseCode != 200) {
                throw IllegalStateException("push server: " + connection.responseCode)
            }
            return Gson().fromJson(connection.inputStream.reader().readText(), JsonObject::class.java)
        } finally {
            connection.disconnect()
        }
    }
}
