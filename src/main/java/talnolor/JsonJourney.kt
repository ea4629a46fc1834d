/*
 * Keeps a journey, and optionally its stops, as a Gson tree and reads each field from that tree on
 * demand. The secondary constructors turn any Journey or StopSequence into the same layout by
 * serializing it, so a copy reads back exactly what was written. Apart from product, each getter
 * parses its key again on every call, so changes to json show up at once.
 */
package talnolor

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.TalnolorDataTypes

/** The section read from its stored JSON under the name the connection code uses. */
typealias JsonJourneyConSection = ConSectionWithStop

/**
 * A journey held as the Gson tree JourneyGson writes (JourneyAdapter / journeyToJson): the Product
 * object plus "problemState", "org", "dest", "overviewStyle", "detailStyle" and, when present,
 * "handle", "freq" and "allstops".
 */
class JsonJourney(@JvmField val json: JsonObject) : Journey {

    /** Copies any journey into this layout. */
    constructor(other: Journey) : this(JsonParser.parseString(JourneyGson.journeyToJson(other)).asJsonObject)

    /**
     * Parsed once from the whole object, not from a nested key, so Product's fields sit at the top
     * level beside the journey's own keys.
     */
    @JvmField
    val product: Product = JourneyGson.gson.fromJson(json, Product::class.java)

    override fun getProduct(): Product = product

    override fun getProblemState(): TalnolorDataTypes.ProblemState? =
        JourneyGson.gson.fromJson(json.get("problemState"), TalnolorDataTypes.ProblemState::class.java)

    override fun getOrigin(): String? = json.get("org")?.asString

    override fun getDestination(): String? = json.get("dest")?.asString

    override fun getOverviewStyle(): LineStyleInfo? = JourneyGson.gson.fromJson(json.get("overviewStyle"), LineStyleInfo::class.java)

    override fun getDetailStyle(): LineStyleInfo? = JourneyGson.gson.fromJson(json.get("detailStyle"), LineStyleInfo::class.java)

    /**
     * An absent "handle" key gives null without calling Gson.
     */
    override fun getHandle(): JourneyHandle? = json.get("handle")?.let { JourneyGson.gson.fromJson(it, JourneyHandle::class.java) }

    override fun getFrequency(): JourneyFrequency? = json.get("freq")?.let { JourneyGson.gson.fromJson(it, JourneyFrequency::class.java) }

    /**
     * Wraps the nested object itself rather than a copy, so changes made through the returned
     * AllStops's json also change this journey's tree.
     */
    override fun getAllStops(): StopSequence? = json.getAsJsonObject("allstops")?.let { AllStops(it) }

    override fun hasStopSequenceLoaded(): Boolean = json.has("allstops")

    /**
     * Messages come from the product parsed at construction, so later changes to json don't reach
     * them.
     */
    override fun getMessageCount(): Int = product.getMessageCount()

    override fun getMessage(i: Int): HimMessage? = product.getMessage(i)

    /**
     * Compares whole trees, stops included; hashCode also uses the tree, so the two stay
     * consistent.
     */
    override fun equals(other: Any?): Boolean = other is JsonJourney && json == other.json

    override fun hashCode(): Int = json.hashCode()
}

/** A journey's stops as JSON: {"date": DateTime, "stops": [Stop ...], "opDays": [JourneyProperty<JourneyKey>]}. */
class AllStops(@JvmField val json: JsonObject) : StopSequence {

    constructor(other: StopSequence) : this(JsonObject()) {
        json.add("date", JourneyGson.gson.toJsonTree(other.date, DateTime::class.java))
        json.add("stops", JsonArray().apply {
            // Each stop is written at its own index, so getStop(i) later returns the stop the
            // source had at i.
            for (i in 0 until other.stopCount) add(JourneyGson.stopToJsonElement(other.getStop(i)))
        })
        // Uses the same list type that getOperationDays reads with, so the list round-trips.
        json.add("opDays", JourneyGson.gson.toJsonTree(other.operationDays, ConSectionWithStop.journeyFeatureListType))
    }

    override fun getStopCount(): Int = json.getAsJsonArray("stops").size()

    /**
     * Each call builds a new Stop from the stored object.
     */
    override fun getStop(i: Int): Stop = JourneyGson.stopFromJsonObject(json.getAsJsonArray("stops")[i].asJsonObject)

    @Suppress("UNCHECKED_CAST")
    override fun getOperationDays(): JourneyPropertyList<OperationDays>? =
        JourneyGson.gson.fromJson(json.get("opDays"), ConSectionWithStop.journeyFeatureListType) as JourneyPropertyList<OperationDays>?

    override fun getDate(): DateTime? = json.get("date")?.let { JourneyGson.gson.fromJson(it, DateTime::class.java) }
}
