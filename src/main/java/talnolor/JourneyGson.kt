/*
 * Converts journeys, connections, stops, messages and related travel data to and from JSON by
 * combining one Gson instance, with custom type adapters, and the kotlinx format in
 * SerializationFormat.format. Types that have a kotlinx serializer (Stop, Location, Product,
 * StyledProductIcon, LineStyleInfo, Tariff, ExtContent) are encoded to text and then re-parsed
 * with HciUtils.parseJsonString, so they can be nested inside Gson trees. The adapters reach each
 * other through the Gson context or the shared lazy gson: Restriction goes through
 * JourneyKeyAdapter, JourneyKeyAdapter and handles go through DateTimeAdapter, and frequencies go
 * through JourneyAdapter. Reading returns value classes such as JourneyPropertyValue, ValidityInfo
 * and RestrictionValue, or wraps the parsed object in JsonJourney or JsonConnection.
 */
package talnolor

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyProperty
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.Location
import de.talnolor.data.StyledProductIcon
import java.lang.reflect.Type

/**
 * Stateless apart from the lazily built gson, so every method and adapter can be called from any
 * place without setup.
 */
object JourneyGson {
     /**
      * The root of the parsed text must be a JSON object, because asJsonObject throws on an array
      * or a primitive. The object is handed to JsonConnection as it is and is not copied field by
      * field.
      */
     fun parseJsonObject(input: String): JsonConnection {
        return JsonConnection(HciUtils.parseJsonString(input).asJsonObject)
    }

     /**
      * Both null and an empty string give null without calling the decoder. Any other text goes to
      * the kotlinx decoder, and its exceptions propagate to the caller.
      */
     fun parseExtContent(input: String?): ExtContent? {
        return if (input == null || input.length <= 0) null else SerializationFormat.format.decodeFromString(ExtContent.serializer(), input)
    }

     /** A journey as [journeyToJson] stored it. */
     fun journeyFromJson(input: String): Journey = parseJsonParser(input)

     /**
      * Null in gives null out. Non-null text must be valid kotlinx Stop JSON.
      */
     fun stopFromJson(json: String?): Stop? = stopFromString(json)

     /**
      * Inverse of stopFromJson. A null stop gives null, not the text "null".
      */
     fun stopToJson(stop: Stop?): String? = stopToString(stop)

     /**
      * Same wrapping as JourneyAdapter.deserialize, so a journey read from a string and one read
      * as part of a larger Gson tree are both JsonJourney views over a JsonObject.
      */
     fun parseJsonParser(input: String): JsonJourney {
        return JsonJourney(HciUtils.parseJsonString(input).asJsonObject)
    }

     /**
      * Turns the Gson object back into text so the kotlinx Stop serializer can read it. The !!
      * only unwraps the nullable return type, because a non-null string always reaches the
      * decoder.
      */
     @JvmStatic
     fun stopFromJsonObject(json: JsonObject): Stop {
        return stopFromString(json.toString())!!
    }

     fun stopFromString(json: String?): Stop? {
        return if (json != null) SerializationFormat.format.decodeFromString(Stop.serializer(), json) else null
    }

    // Gson instance with all type adapters needed to (de)serialize connections and journeys
     val gson: Gson by lazy {
        // Built once on first access. The adapters below call gson from inside their own serialize
        // methods, and by that time the instance already exists.
        val registry = GsonBuilder()
        registry.registerTypeAdapter(DateTime::class.java, DateTimeAdapter())
        registry.registerTypeAdapter(JourneyKey::class.java, JourneyKeyAdapter())
        registry.registerTypeAdapter(Restriction::class.java, RestrictionAdapter())
        registry.registerTypeAdapter(JourneyHandle::class.java, JourneyHandleAdapter())
        registry.registerTypeAdapter(Location::class.java, LocationAdapter())
        registry.registerTypeAdapter(HimMessage::class.java, MessageAdapter())
        registry.registerTypeAdapter(Journey::class.java, JourneyAdapter())
        registry.registerTypeAdapter(JourneyFrequency::class.java, JourneyFrequencyAdapter())
        registry.registerTypeAdapter(Product::class.java, ProductAdapter())
        registry.registerTypeAdapter(StyledProductIcon::class.java, StyledProductIconAdapter())
        registry.registerTypeAdapter(LineStyleInfo::class.java, StyledLineAdapter())

        // Generic types need a TypeToken because Gson matches adapters by the exact parameterized
        // type. JourneyProperty<String> and JourneyProperty<JourneyKey> are separate keys, and
        // each gets its own adapter. Each list adapter gets the matching property type, so list
        // elements route back to the right property adapter. Type arguments not registered here
        // fall back to Gson's reflection.
        val gsonJourneyPropertyType: Type = object : TypeToken<JourneyProperty<String>>() {}.type
        val gsonJourneyPropertyListType: Type = object : TypeToken<JourneyPropertyList<String>>() {}.type
        registry.registerTypeAdapter(gsonJourneyPropertyType, JourneyPropertyAdapter(String::class.java))
        registry.registerTypeAdapter(gsonJourneyPropertyListType, JourneyPropertyListAdapter(gsonJourneyPropertyType))

        val gsonKeyPropertyType: Type = object : TypeToken<JourneyProperty<JourneyKey>>() {}.type
        val gsonKeyPropertyListType: Type = object : TypeToken<JourneyPropertyList<JourneyKey>>() {}.type
        registry.registerTypeAdapter(gsonKeyPropertyType, JourneyPropertyAdapter(JourneyKey::class.java))
        registry.registerTypeAdapter(gsonKeyPropertyListType, JourneyPropertyListAdapter(gsonKeyPropertyType))

        return@lazy registry.create()
    }

    /**
     * Writes a property as {"restriction": ..., "item": ...}. The item is encoded with
     * wrappedType, so a String item becomes a primitive and a JourneyKey item goes through
     * JourneyKeyAdapter. Reading builds a JourneyPropertyValue with the item first and the
     * restriction second.
     */
    class JourneyPropertyAdapter(wrappedType: Class<*>) : JsonSerializer<Any>, JsonDeserializer<Any> {
        /**
         * Kept as a Type so it can be passed straight to the context calls in both directions.
         */
        val wrappedType: Type = wrappedType

        override fun serialize(value: Any?, type: Type, context: JsonSerializationContext): JsonElement {
            return when (value) {
                is JourneyProperty<*> -> JsonObject().apply {
                    // The restriction always goes through RestrictionAdapter, whatever the wrapped
                    // item type is.
                    this.add("restriction", context.serialize(value.restriction, Restriction::class.java))
                    this.add("item",  context.serialize(value.item, wrappedType))
                }
                else -> {
                    throw IllegalArgumentException("Error while serializing JourneyProperty.")
                }
            }
        }

        override fun deserialize(jsonElement: JsonElement, type: java.lang.reflect.Type, context: JsonDeserializationContext): Any {
            // The input must be a JSON object. Each key is decoded with the same type that was
            // used when writing it.
            val json = jsonElement.asJsonObject
            return JourneyPropertyValue(
                    context.deserialize<Any>(json.get("item"), wrappedType),
                    context.deserialize<Restriction>(json.get("restriction"), Restriction::class.java)
            )
        }
    }

    /**
     * Writes a property list as a plain JSON array. Each element is serialized with itemType, the
     * parameterized JourneyProperty type, so it reaches JourneyPropertyAdapter.
     */
    class JourneyPropertyListAdapter(val itemType: Type) : JsonSerializer<Any>, JsonDeserializer<Any> {
        override fun serialize(value: Any?, type: Type, context: JsonSerializationContext): JsonElement {
            return when (value) {
                is JourneyPropertyList<*> -> JsonArray().apply {
                    // Indexes the list through size() and get(i), and keeps the element order in
                    // the array.
                    for (i in 0 until value.size()) {
                        this.add(context.serialize(value.get(i), itemType))
                    }
                }
                else -> {
                    throw IllegalArgumentException("Error while serializing JourneyProperty.")
                }
            }
        }

        /**
         * The input must be a JSON array. An empty array gives an empty JourneyPropertyListValue.
         */
        override fun deserialize(jsonElement: JsonElement, type: java.lang.reflect.Type, context: JsonDeserializationContext): Any {
            val json = jsonElement.asJsonArray
            val list = mutableListOf<Any>()
            for (i in 0 until json.size()) {
                // Each element is decoded back through the property adapter registered for
                // itemType.
                list.add(context.deserialize(json.get(i), itemType))
            }
            return JourneyPropertyListValue(list)
        }
    }

     /**
      * The JSON keys differ from the property names: firstStop becomes "from", lastStop "to", name
      * "bits" and id "desc". Both dates are written through DateTimeAdapter. Reading produces a
      * ValidityInfo.
      */
     class JourneyKeyAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {
        override fun serialize(value: Any?, type: Type, context: JsonSerializationContext): JsonElement {
            return when (value) {
                is JourneyKey -> JsonObject().apply {
                    // Both ends are serialized as DateTime, so they end up as formatted date
                    // strings.
                    this.add("from", context.serialize(value.firstStop, DateTime::class.java))
                    this.add("to", context.serialize(value.lastStop, DateTime::class.java))
                    this.addProperty("bits", value.name)
                    this.addProperty("desc", value.id)
                }
                else -> {
                    throw IllegalArgumentException("Error while serializing MyCalendar.")
                }
            }
        }

        override fun deserialize(jsonElement: JsonElement, type: java.lang.reflect.Type, context: JsonDeserializationContext): Any {
            val json = jsonElement.asJsonObject
            // The dates are passed to the context without a presence check, unlike "bits" and
            // "desc" below.
            val from = context.deserialize<DateTime>(json.get("from"), DateTime::class.java)
            val to = context.deserialize<DateTime>(json.get("to"), DateTime::class.java)
            // bits and desc are optional. For example, {"from":..., "to":..., "bits":"x"} gives
            // ValidityInfo(from, to, "x", null).
            var bits: String? = null
            if (json.getAsJsonPrimitive("bits") != null) {
                bits = json.getAsJsonPrimitive("bits").asString
            }
            var desc: String? = null
            if (json.getAsJsonPrimitive("desc") != null) {
                desc = json.getAsJsonPrimitive("desc").asString
            }
            return ValidityInfo(from, to, bits, desc)
        }
    }

    /**
     * Stores a DateTime as a single JSON string made by format(true), and parses it back with
     * DateTime.Formatter.parse. The two must stay compatible for values to round-trip.
     */
    class DateTimeAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {
        override fun serialize(value: Any?, type: Type, context: JsonSerializationContext): JsonElement {
            return when (value) {
                is DateTime -> JsonPrimitive(value.format(true))
                else -> {
                    throw IllegalArgumentException("Error while serializing MyCalendar.")
                }
            }
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, context: JsonDeserializationContext): Any {
            // Only a primitive is accepted. An object or an array throws a RuntimeException
            // instead of being coerced.
            return when (jsonElement) {
                is JsonPrimitive -> DateTime.Formatter.parse(jsonElement.asString)
                else -> {
                    throw RuntimeException("Invalid JSON format for MyCalendar")
                }
            }
        }
    }

    /**
     * Writes a restriction as {"first": int, "last": int, "opDays": ...}. opDays goes through
     * JourneyKeyAdapter, so it nests from, to, bits and desc.
     */
    class RestrictionAdapter: JsonSerializer<Any>, JsonDeserializer<Any> {
        override fun serialize(value: Any?, type: Type, context: JsonSerializationContext): JsonElement {
            return when (value) {
                is Restriction -> JsonObject().apply {
                    this.addProperty("first", value.first)
                    this.addProperty("last", value.last)
                    this.add("opDays", context.serialize(value.operationDays, JourneyKey::class.java))
                }
                else -> {
                    throw IllegalArgumentException("Error while serializing Restriction.")
                }
            }
        }

        override fun deserialize(jsonElement: JsonElement, type: java.lang.reflect.Type, context: JsonDeserializationContext): Any {
            val json = jsonElement.asJsonObject
            // first and last are required. If either key is missing, json.get returns null and
            // calling .asInt on it throws.
            val first = json.get("first").asInt
            val last = json.get("last").asInt
            // Passed to RestrictionValue in the order first, last, days.
            val days = context.deserialize<JourneyKey>(json.get("opDays"), JourneyKey::class.java)
            return RestrictionValue(first, last, days)
        }
    }

    /**
     * Typed directly to JourneyHandle, unlike the Any-typed adapters. The write side always
     * produces an object, and the read side also accepts a bare string.
     */
    class JourneyHandleAdapter: JsonSerializer<JourneyHandle>, JsonDeserializer<JourneyHandle> {

        override fun serialize(handle: JourneyHandle, type: java.lang.reflect.Type, context: JsonSerializationContext): JsonElement = JsonObject().apply {
            // The enum constant's name is written so Source.valueOf can read it back. A name that
            // is not a constant makes valueOf throw IllegalArgumentException on reading.
            this.addProperty("src", handle.source.name)
            this.addProperty("data", handle.data)
            if (handle.referenceStop != null) {
                val referenceStop = handle.referenceStop
                // The stop is embedded as a kotlinx-encoded tree, not through a Gson adapter. It
                // is read back with stopFromJsonObject.
                this.add("stop", stopToJsonElement(referenceStop)) }
            if (handle.referenceDate != null) {
                // Optional, like the stop. Absent keys are left out instead of being written as
                // null.
                this.add("date", context.serialize(handle.referenceDate, DateTime::class.java)) }
        }

        override fun deserialize(element: JsonElement, type: java.lang.reflect.Type, context: JsonDeserializationContext): JourneyHandle {
            // Assigned exactly once, on either branch, before it is returned.
            lateinit var handle: JourneyHandle
            if (element is JsonPrimitive) {
                // a plain string holds only the handle data
                handle = JourneyHandleValue(
                    JourneyHandle.Source.UNKNOWN,
                    element.asString,
                    null,
                    null
                )
            } else {
                val json = element.asJsonObject
                // A missing "src" key falls back to UNKNOWN, the same source that the bare-string
                // form gets.
                val srcStr = TalnolorUtils.getStringOrNull(json, "src")
                val src: JourneyHandle.Source = if (srcStr != null) {
                    JourneyHandle.Source.valueOf(srcStr)
                } else {
                    JourneyHandle.Source.UNKNOWN
                }
                // Each of stop, date and data is optional here. For example,
                // {"src":"UNKNOWN","data":"abc"} gives a handle with data "abc", no stop and no
                // date.
                val referenceStop: Stop? = if (json.getAsJsonObject("stop") != null) {
                    stopFromJsonObject(json.getAsJsonObject("stop"))
                } else {
                    null
                }
                val referenceDate = if (json.get("date") != null) {
                    context.deserialize<DateTime>(json.get("date"), DateTime::class.java)
                } else {
                    null
                }
                val data = if (json.getAsJsonPrimitive("data") != null) {
                    json.getAsJsonPrimitive("data").asString
                } else {
                    null
                }
                // In the object form data may end up null, whereas the string form always carries
                // a value.
                handle = JourneyHandleValue(src, data, referenceStop, referenceDate)
            }
            return handle
        }
    }

    /**
     * Writes the same object layout as journeyToJson, through the shared gson instead of the
     * context. Reading does not copy fields: it wraps the object in JsonJourney, the same as
     * parseJsonParser.
     */
    class JourneyAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {
        override fun serialize(value: Any?, type: Type, context: JsonSerializationContext): JsonElement {
            return when (value) {
                is Journey -> {
                    // The product's own fields form the root object, and the journey's other keys
                    // are then added into that same object. The product encoding must therefore
                    // produce an object, not a primitive.
                    val json = gson.toJsonTree(value.product, Product::class.java).asJsonObject
                    json.add("problemState", gson.toJsonTree(value.problemState, TalnolorDataTypes.ProblemState::class.java))
                    TalnolorUtils.putStringIfNotNull(json, "org", value.origin)
                    TalnolorUtils.putStringIfNotNull(json, "dest", value.destination)
                    json.add("overviewStyle", gson.toJsonTree(value.overviewStyle, LineStyleInfo::class.java))
                    json.add("detailStyle", gson.toJsonTree(value.detailStyle, LineStyleInfo::class.java))
                    // handle, freq and allstops are written only when present. org and dest are
                    // skipped when null by putStringIfNotNull.
                    if (value.handle != null) {
                        json.add("handle", gson.toJsonTree(value.handle, JourneyHandle::class.java))
                    }
                    if (value.frequency != null) {
                        json.add("freq", gson.toJsonTree(value.frequency, JourneyFrequency::class.java))
                    }
                    if (value.allStops != null) {
                        // The stop list is converted by AllStops, and its json tree is attached
                        // directly.
                        json.add("allstops", AllStops(value.allStops).json)
                    }
                    json
                }
                else -> {
                    throw IllegalArgumentException("Error while serializing Journey.")
                }
            }
        }

        override fun deserialize(jsonElement: JsonElement, type: java.lang.reflect.Type, context: JsonDeserializationContext): Any {
            return JsonJourney(jsonElement.asJsonObject)
        }
    }

    /**
     * Writes one message as an object with optional text keys and required prio, global and color.
     * Hidden messages give null, which Gson emits as a JSON null in their place, so they do not
     * come back as messages.
     */
    class MessageAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {
        override fun serialize(value: Any?, type: Type, context: JsonSerializationContext): JsonElement? {
            // Accepts only HimMessage. Anything else, including null, throws.
            val message = value as? HimMessage ?: throw IllegalArgumentException("Error while serializing Message.")
            if (message.isHidden) {
                return null
            }
            return JsonObject().apply {
                this.addProperty("type", message.type)
                if (message.head != null) {
                    this.addProperty("head", message.head) }
                if (message.lead != null) {
                    this.addProperty("lead", message.lead) }
                if (message.text != null) {
                    this.addProperty("text", message.text) }
                if (message.id != null) {
                    this.addProperty("id", message.id) }
                if (message.reference != null) {
                    this.addProperty("reference", message.reference) }
                this.addProperty("prio", message.priority)
                // url and urlTxt are written as two parallel arrays of the same length, so index i
                // of each belongs to the same link. Both are left out when there are no URLs.
                if (message.urlCount > 0) {
                    val urls = JsonArray()
                    for (i in 0 until message.urlCount) {
                        urls.add(JsonPrimitive(message.getUrl(i))) }
                    this.add("url", urls)
                    val urlTexts = JsonArray()
                    for (i in 0 until message.urlCount) {
                        urlTexts.add(JsonPrimitive(message.getUrlText(i))) }
                    this.add("urlTxt", urlTexts)
                }
                this.addProperty("global", message.isGlobal)
                this.addProperty("color", message.color)
                // Tags are written only when there is at least one. The Set goes through the
                // context and becomes a JSON array of strings.
                if (message.tags.isNotEmpty()) {
                    val tagSet: Set<String> = message.tags
                    this.add("tags", context.serialize(tagSet))
                }
                // ExtContent is stored as a string of kotlinx-encoded JSON nested inside this
                // object. parseExtContent decodes it on reading.
                if (message.extContent != null) {
                    val extCon = message.extContent
                    this.addProperty("extContent", if (extCon != null) SerializationFormat.format.encodeToString(ExtContent.serializer(), extCon) else "") }
            }
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, context: JsonDeserializationContext): Any {
            // Optional keys are checked before they are read. prio, global and color are read
            // without checks, so a missing one throws.
            val json = jsonElement.asJsonObject
            val builder = HimMessage.Builder()
            if (json.getAsJsonPrimitive("type") != null) {
                builder.setType(json.getAsJsonPrimitive("type").asString) }
            if (json.getAsJsonPrimitive("head") != null) {
                builder.setHead(json.getAsJsonPrimitive("head").asString) }
            if (json.getAsJsonPrimitive("lead") != null) {
                builder.setLead(json.getAsJsonPrimitive("lead").asString) }
            if (json.getAsJsonPrimitive("text") != null) {
                builder.setText(json.getAsJsonPrimitive("text").asString) }
            if (json.getAsJsonPrimitive("id") != null) {
                builder.setId(json.getAsJsonPrimitive("id").asString) }
            if (json.getAsJsonPrimitive("reference") != null) {
                builder.setReference(json.getAsJsonPrimitive("reference").asString) }
            builder.setPriority(json.getAsJsonPrimitive("prio").asInt)
            // When "url" is present, "urlTxt" must be present too, because its size is read
            // without a null check. Both lists go to setUrls together.
            if (json.getAsJsonArray("url") != null) {
                val urls: MutableList<String> = ArrayList()
                val arrLengthUrl = json.getAsJsonArray("url").size()
                for (i in 0 until arrLengthUrl) {
                    urls.add(json.getAsJsonArray("url").get(i).asString)
                }
                val urlTexts = ArrayList<String>()
                val arrLengthUrlTxt = json.getAsJsonArray("urlTxt").size()
                for (i in 0 until arrLengthUrlTxt) {
                    urlTexts.add(json.getAsJsonArray("urlTxt").get(i).asString)
                }
                builder.setUrls(urls, urlTexts)
            }
            builder.setGlobal(json.getAsJsonPrimitive("global").asBoolean)
            builder.setColor(json.getAsJsonPrimitive("color").asInt)
            // Tags are added to the builder one at a time, in array order.
            if (json.getAsJsonArray("tags") != null) {
                val tags = json.getAsJsonArray("tags")
                for (i in 0 until tags.size()) {
                    builder.addTag(tags.get(i).asString)
                }
            }
            if (json.getAsJsonPrimitive("extContent") != null) {
                // An empty extContent string decodes to null through parseExtContent.
                builder.setExtContent(parseExtContent(json.getAsJsonPrimitive("extContent").asString))
            }
            // Set before builder.message is read.
            builder.built = true
            return builder.message
        }
    }

    /**
     * Writes a location with its kotlinx serializer. Reading accepts two shapes: an object with a
     * "data" key is decoded with Location.fromData, and any other object is handed whole to
     * Location.fromJson.
     */
    class LocationAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {
        override fun serialize(value: Any?, type: Type, context: JsonSerializationContext): JsonElement {
            return when (value) {
                is Location -> {
                    // The return inside the when exits serialize directly with the parsed tree.
                    val data = SerializationFormat.format.encodeToString(Location.serializer(), value)
                    return HciUtils.parseJsonString(data)
                }
                else -> {
                    throw IllegalArgumentException("Error while serializing Location.")
                }
            }
        }

        override fun deserialize(jsonElement: JsonElement, type: java.lang.reflect.Type, context: JsonDeserializationContext): Any? {
            val json = jsonElement.asJsonObject
            // The mere presence of a "data" key chooses the compact path. Its value must then be a
            // primitive string.
            val loc = if (json.has("data")) {
                // location stored in its compact data form
                val data = json.getAsJsonPrimitive("data").asString
                Location.fromData(data)
            } else {
                Location.fromJson(json.toString())
            }
            return loc
        }
    }

    /**
     * Writes {"shortWT": int, "longWT": int, "journeys": [...]}. Nested journeys go through
     * JourneyAdapter by way of the context.
     */
    class JourneyFrequencyAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {
        override fun serialize(value: Any?, type: Type, context: JsonSerializationContext): JsonElement {
            return when (value) {
                is JourneyFrequency -> JsonObject().apply {
                    this.addProperty("shortWT", value.shortWaitTime)
                    this.addProperty("longWT", value.longWaitTime)
                    val journeys = value.journeys
                    // Both a null list and an empty list leave out the "journeys" key, so each of
                    // them reads back as an empty list.
                    if (!journeys.isNullOrEmpty()) {
                        this.add("journeys", JsonArray().apply {
                            for (i in journeys.indices) {
                                this.add(context.serialize(journeys.get(i), Journey::class.java))
                            }
                        })
                    }
                }
                else -> {
                    throw IllegalArgumentException("Error while serializing JourneyFrequency.")
                }
            }
        }

        override fun deserialize(element: JsonElement, type: java.lang.reflect.Type, context: JsonDeserializationContext): Any {
            val json = element.asJsonObject
            // Both wait times are required. A missing key throws when .asInt is called on null.
            val shortWT = json.getAsJsonPrimitive("shortWT").asInt
            val longWT = json.getAsJsonPrimitive("longWT").asInt
            val jsonJourneys = json.getAsJsonArray("journeys")
            val journeys = mutableListOf<Journey>()
            jsonJourneys?.let {
                for (i in 0 until jsonJourneys.size()) {
                    // JourneyAdapter returns a JsonJourney typed as Any, so the cast to Journey is
                    // needed to add it to the list.
                    journeys += context.deserialize<Any>(jsonJourneys[i], Journey::class.java) as Journey
                }
            }
            // The constructor takes the list first and then the two wait times, in a different
            // order from the JSON keys.
            return JourneyFrequency(journeys, shortWT, longWT)
        }
    }

    /**
     * Bridges Product to kotlinx in both directions by round-tripping through text. requireNotNull
     * throws IllegalArgumentException for a null source.
     */
    class ProductAdapter : JsonSerializer<Product>, JsonDeserializer<Product> {
        override fun serialize(src: Product?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            val product = requireNotNull(src)
            return HciUtils.parseJsonString(SerializationFormat.format.encodeToString(Product.serializer(), product))
        }

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Product {
            return SerializationFormat.format.decodeFromString(Product.serializer(), json.toString())
        }
    }

    /**
     * Same text round-trip bridge as ProductAdapter, here for StyledProductIcon.
     */
    class StyledProductIconAdapter : JsonSerializer<StyledProductIcon>, JsonDeserializer<StyledProductIcon> {
        override fun serialize(src: StyledProductIcon?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            val icon = requireNotNull(src)
            return HciUtils.parseJsonString(SerializationFormat.format.encodeToString(StyledProductIcon.serializer(), icon))
        }

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): StyledProductIcon {
            return SerializationFormat.format.decodeFromString(StyledProductIcon.serializer(), json.toString())
        }
    }

    /**
     * Same kotlinx bridge for LineStyleInfo. It is used for overviewStyle and detailStyle on
     * journeys.
     */
    class StyledLineAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {
        override fun serialize(value: Any?, type: Type, context: JsonSerializationContext): JsonElement {
            return when (value) {
                is LineStyleInfo -> HciUtils.parseJsonString(SerializationFormat.format.encodeToString(LineStyleInfo.serializer(), value))
                else -> {
                    throw IllegalArgumentException("Error while serializing Icon.")
                }
            }
        }

        override fun deserialize(jsonElement: JsonElement, type: java.lang.reflect.Type, context: JsonDeserializationContext): Any {
            return SerializationFormat.format.decodeFromString(LineStyleInfo.serializer(), jsonElement.toString())
        }
    }

     /**
      * Encodes a stop with kotlinx and re-parses it, so it can be attached to Gson objects, as for
      * the handle "stop" and the connection depSt and arrSt keys.
      */
     @JvmStatic
     fun stopToJsonElement(stop: Stop): JsonElement {
        return HciUtils.parseJsonString(SerializationFormat.format.encodeToString(Stop.serializer(), stop))
    }

     /**
      * Text form of a stop. A null stop gives null.
      */
     fun stopToString(stop: Stop?): String? {
        return if (stop != null) SerializationFormat.format.encodeToString(Stop.serializer(), stop) else null
    }

     /**
      * Converts a kotlinx JsonElement into a Gson JsonElement by writing it to text and parsing
      * that text. The fully qualified name tells the two same-named types apart.
      */
     fun toJsonElement(value: kotlinx.serialization.json.JsonElement): JsonElement {
        val data: String = SerializationFormat.format.encodeToString(kotlinx.serialization.json.JsonElement.serializer(), value)
        return HciUtils.parseJsonString(data)
    }

     /**
      * Builds a journey object by starting from the product's fields and adding problemState, org
      * and dest (both skipped when null), overviewStyle, detailStyle, and handle, freq and
      * allstops when present. journeyFromJson reads the result back as a JsonJourney over the same
      * object.
      */
     fun journeyToJson(journey: Journey): String {
        val gson: Gson = gson
        val json = gson.toJsonTree(journey.product, Product::class.java).asJsonObject
        json.add("problemState", gson.toJsonTree(journey.problemState, TalnolorDataTypes.ProblemState::class.java))
        TalnolorUtils.putStringIfNotNull(json, "org", journey.origin)
        TalnolorUtils.putStringIfNotNull(json, "dest", journey.destination)
        json.add("overviewStyle", gson.toJsonTree(journey.overviewStyle, LineStyleInfo::class.java))
        json.add("detailStyle", gson.toJsonTree(journey.detailStyle, LineStyleInfo::class.java))
        if (journey.handle != null) {
            json.add("handle", gson.toJsonTree(journey.handle, JourneyHandle::class.java))
        }
        if (journey.frequency != null) {
            json.add("freq", gson.toJsonTree(journey.frequency, JourneyFrequency::class.java))
        }
        if (journey.allStops != null) {
            json.add("allstops", AllStops(journey.allStops).json)
        }
        return json.toString()
    }

     /**
      * A null connection gives null. Otherwise it returns one JSON object with short keys for
      * stops, departure date, counts, checksums and states, followed by a "cs" array of sections
      * and a "msg" array of messages.
      */
     fun connectionToJson(connection: Connection?): String? {
        val json = if (connection != null) {
            val gson = gson
            val result = JsonObject()
            result.add("depSt", stopToJsonElement(connection.departureStop))
            result.add("arrSt", stopToJsonElement(connection.arrivalStop))
            // The departure date and operation days use the DateTime and JourneyKey adapters
            // registered on gson.
            result.add("depDate", gson.toJsonTree(connection.departureDate, DateTime::class.java))
            result.addProperty("dur", connection.duration)
            result.addProperty("useableTime", connection.usableTime)
            result.addProperty("dist", connection.distance)
            result.addProperty("trCnt", connection.trainCount)
            result.add("opDays", gson.toJsonTree(connection.operationDays, JourneyKey::class.java))
            result.addProperty("ecoValue", connection.ecoInfo.value)
            // ecoValue is always written, while ecoRating and id are added only when non-null.
            if (connection.ecoInfo.rating != null) {
                result.addProperty("ecoRating", connection.ecoInfo.rating)
            }
            if (connection.id != null) {
                result.addProperty("id", connection.id)
            }
            result.add("gisType", gson.toJsonTree(connection.gisType, TalnolorDataTypes.ConnectionGisType::class.java))
            TalnolorUtils.putStringIfNotNull(result, "recKey", connection.reconstructionKey)
            result.addProperty("badElIdx", connection.badElementIndex)
            result.add("problemState", gson.toJsonTree(connection.problemState, TalnolorDataTypes.ProblemState::class.java))
            result.add("altState", gson.toJsonTree(connection.alternatives, TalnolorDataTypes.Alternatives::class.java))
            result.add("chgRating", gson.toJsonTree(connection.changeRating, TalnolorDataTypes.ChangeRating::class.java))
            result.addProperty("hint", connection.hint)
            result.addProperty("sotAllowed", connection.isSotAllowed)
            TalnolorUtils.putStringIfNotNull(result, "checksum", connection.checksum)
            TalnolorUtils.putStringIfNotNull(result, "checksumAnyDay", connection.checksumAnyDay)
            result.add("error", gson.toJsonTree(connection.errorType, TalnolorDataTypes.ConnectionErrorType::class.java))
            result.add("reservationState", gson.toJsonTree(connection.reservationState, TalnolorDataTypes.ReservationState::class.java))
            val tariff = connection.tariff
            if (tariff != null) {
                // The tariff is stored as an embedded kotlinx JSON string, not as a nested object.
                result.addProperty("tariffData", SerializationFormat.format.encodeToString(Tariff.serializer(), tariff))
            }

            // The arrays are attached first and filled afterwards. This works because the
            // JsonObject keeps the same JsonArray instance that is added to it.
            val conSections = JsonArray()
            result.add("cs", conSections)
            var sectIndex = 0
            val sectCount = connection.sectionCount
            while (sectIndex < sectCount) {
                val section = connection.getSection(sectIndex)
                // Only ConnectionPartSection and WalkSection can be written. Any other subtype
                // throws IllegalStateException, which aborts the whole conversion.
                val coSection: ConSectionBase = when (section) {
                    is ConnectionPartSection -> JsonJourneyConSection(section)
                    is WalkSection -> ConSectionPlain(section)
                    else -> {
                        throw IllegalStateException("Unknown ConSection subtype")
                    }
                }
                conSections.add(coSection.json)
                ++sectIndex
            }
            val messages = JsonArray()
            result.add("msg", messages)
            var msgIndex = 0
            val msgCount = connection.messageCount
            // Messages keep their index order. Hidden ones become null entries through
            // MessageAdapter, so the array length still equals messageCount.
            while (msgIndex < msgCount) {
                messages.add(gson.toJsonTree(connection.getMessage(msgIndex), HimMessage::class.java))
                ++msgIndex
            }

            // These two flags are written last, after the section and message arrays.
            result.addProperty("isRideable", connection.isRideable)
            result.addProperty("isReconstructed", connection.isReconstructed)
            result.toString()
        } else {
            null
        }
        return json
    }

 }
