/*
 * Implements Connection on top of a Gson JsonObject that holds all of its state. The secondary
 * constructor flattens any Connection into short keys such as "depSt", "cs" and "msg", and each
 * getter reads its key back, decoding nested values through JourneyGson.gson or kotlinx Json.
 * Sections and messages are rebuilt from the stored json on every call. Missing keys mostly fall
 * back to fixed defaults, while a few getters use !! and require their key. Equality and hashing
 * go through the checksum, which is computed when it is not stored.
 */
package talnolor

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import de.talnolor.data.TalnolorDataTypes
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The primary constructor keeps a reference to the given JsonObject, so later changes to that
 * object show through this connection.
 */
class JsonConnection(val json: JsonObject): Connection {

    /**
     * Delegating to the primary constructor first runs the property initializers, so converter is
     * already set when this body uses it. The ecoRating, id and tariffData keys are written only
     * when their values are non-null, and the getters treat a missing key as absent.
     */
    constructor(connection: Connection): this(JsonObject()) {
        json.add("depSt", JourneyGson.stopToJsonElement(connection.departureStop))
        json.add("arrSt", JourneyGson.stopToJsonElement(connection.arrivalStop))
        json.add("depDate", converter.toJsonTree(connection.departureDate, DateTime::class.java))
        json.addProperty("dur", connection.duration)
        json.addProperty("useableTime", connection.usableTime)
        json.addProperty("dist", connection.distance)
        json.addProperty("trCnt", connection.trainCount)
        json.add("opDays", converter.toJsonTree(connection.operationDays, JourneyKey::class.java))
        json.addProperty("ecoValue", connection.ecoInfo.value)
        connection.ecoInfo.rating?.let { json.addProperty("ecoRating", it) }
        connection.id?.let { json.addProperty("id", it) }
        json.add("gisType", converter.toJsonTree(connection.gisType, TalnolorDataTypes.ConnectionGisType::class.java))
        TalnolorUtils.putStringIfNotNull(json, "recKey", connection.reconstructionKey)
        json.addProperty("badElIdx", connection.badElementIndex)
        json.add("problemState", converter.toJsonTree(connection.problemState, TalnolorDataTypes.ProblemState::class.java))
        json.add("altState", converter.toJsonTree(connection.alternatives, TalnolorDataTypes.Alternatives::class.java))
        json.add("chgRating", converter.toJsonTree(connection.changeRating, TalnolorDataTypes.ChangeRating::class.java))
        json.addProperty("hint", connection.hint)
        json.addProperty("sotAllowed", connection.isSotAllowed)
        TalnolorUtils.putStringIfNotNull(json, "checksum", connection.checksum)
        TalnolorUtils.putStringIfNotNull(json, "checksumAnyDay", connection.checksumAnyDay)
        json.add("error", converter.toJsonTree(connection.errorType, TalnolorDataTypes.ConnectionErrorType::class.java))
        json.add("reservationState", converter.toJsonTree(connection.reservationState, TalnolorDataTypes.ReservationState::class.java))
        // The tariff is stored as a JSON string nested inside the object, not as a child object;
        // getTariff reverses this with asString and decodeFromString.
        connection.tariff?.let { tariff -> json.addProperty("tariffData", Json.encodeToString(Tariff.serializer(), tariff)) }
        val sections = JsonArray()
        json.add("cs", sections)
        // Each section is wrapped according to its type and the wrapper's json is appended in
        // index order. Any other Section subtype aborts the whole conversion with
        // IllegalStateException.
        for (i in 0 until connection.sectionCount) {
            val section: Section = connection.getSection(i)
            val obj = when (section) {
                is ConnectionPartSection -> JsonJourneyConSection(section)
                is WalkSection -> {
                    ConSectionPlain(section)
                }

                else -> throw IllegalStateException("Unknown ConSection subtype")
            }
            sections.add(obj.json)
        }
        val messages = JsonArray()
        json.add("msg", messages)
        val num = connection.messageCount
        // Messages are stored in index order, so getMessage(i) on the copy decodes the entry taken
        // from the source's getMessage(i).
        for (i in 0 until num) {
            val `object` = connection.getMessage(i)
            messages.add(converter.toJsonTree(`object`, HimMessage::class.java))
        }

        json.addProperty("isRideable", connection.isRideable)
        json.addProperty("isReconstructed", connection.isReconstructed)
    }

    /**
     * A shared Gson instance is used for every tree conversion in both directions. Its hashCode
     * also feeds the fallback hashCode.
     */
    val converter = JourneyGson.gson

    override fun getSectionCount(): Int {
        val cs = json.getAsJsonArray("cs")
        // A missing "cs" array counts as zero sections rather than throwing.
        return cs?.size() ?: 0
    }

    /**
     * A null tariff leaves any previously stored tariffData in place.
     */
    override fun setTariff(tariff: Tariff?) {
        tariff?.let {
            json.addProperty("tariffData", Json.encodeToString(it))
        }
    }

    override fun getTariff(): Tariff? {
        val el = json.get("tariffData")
        return el?.asString?.let {
            Json.decodeFromString(Tariff.serializer(), it)
        }
    }

    override fun isRideable(): Boolean {
        // This defaults to true when the key is absent, because only an explicit false fails the
        // != false check.
        return json.getAsJsonPrimitive("isRideable")?.asBoolean != false
    }

    /**
     * A linear scan of "cs" returns the first entry whose "secId" equals secId, skipping entries
     * that have no secId. The "cs" array must exist. The result is null when nothing matches or
     * when neither wrapper accepts the entry.
     */
    override fun getSectionById(secId: String?): Section? {
        val section = json.getAsJsonArray("cs")
        var j: JsonObject? = null
        for (se in section!!) {
            val element = se.asJsonObject.get("secId")
            if (element != null && element.asString == secId) {
                j = se.asJsonObject
                break
            }
        }
        var con: ConSectionBase? = null
        if (j == null) return null
        try {
            con = JsonJourneyConSection(j)
        } catch (e: IllegalArgumentException) {
            try {
                con = ConSectionPlain(j)
            } catch (e: IllegalArgumentException) {
            }
        }
        return con
    }

    override fun getReservationState(): TalnolorDataTypes.ReservationState? {
        return converter.fromJson(
            json.get("reservationState"),
            TalnolorDataTypes.ReservationState::class.java
        )
    }

    override fun getSubscriptionState(): TalnolorDataTypes.SubscriptionState {
        return TalnolorDataTypes.SubscriptionState.NO
    }

    override fun getAdditionalInfo(): SotModeInfo? {
        return null
    }

    override fun getGisType(): TalnolorDataTypes.ConnectionGisType? {
        return converter.fromJson(json.get("gisType"), TalnolorDataTypes.ConnectionGisType::class.java)
    }

    /**
     * The index must lie in 0 until getSectionCount(), or the array access throws. The result is
     * null when both wrappers reject the object with IllegalArgumentException; other exceptions
     * propagate.
     */
    override fun getSection(i: Int): Section? {
        val section = json.getAsJsonArray("cs")!![i].asJsonObject
        var con: ConSectionBase? = null
        // Try the journey section format first, then the plain one
        try {
            con = JsonJourneyConSection(section)
        } catch (e: IllegalArgumentException) {
            try {
                con = ConSectionPlain(
                    section
                )
            } catch (e: IllegalArgumentException) {
            }
        }
        return con
    }

    /**
     * The stored value is preferred. Otherwise the checksum is computed from the current content
     * on each call, with no caching.
     */
    override fun getChecksum(): String? {
        var cs = TalnolorUtils.getStringOrNull(json, "checksum")
        if (cs == null) {
            cs = computeChecksum(this, TalnolorDataTypes.ConnectionChecksumType.NORMAL)
        }
        return cs
    }

    override fun getArrivalStop(): Stop? {
        val arrSt = json.getAsJsonObject("arrSt")
        return JourneyGson.stopFromJsonObject(arrSt)
    }

    override fun getDepartureStop(): Stop? {
        val depSt = json.getAsJsonObject("depSt")
        return JourneyGson.stopFromJsonObject(depSt)
    }

    override fun isReconstructed(): Boolean {
        // Unlike isRideable, an absent key yields false here.
        return json.getAsJsonPrimitive("isReconstructed")?.asBoolean == true
    }

    override fun getHint(): Int {
        return json.getAsJsonPrimitive("hint")?.asInt ?: 0
    }

    /**
     * Two connections with the same non-null checksum are equal whatever their json holds. Without
     * a checksum this falls back to the identity check of Any.equals, which the first line has
     * already covered, so the result is then false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Connection) return false
        val cs = checksum
        return if (cs != null) cs == other.checksum else super.equals(other)
    }

    override fun getDepartureDate(): DateTime? {
        return converter.fromJson(json.get("depDate"), DateTime::class.java)
    }

    override fun getBadElementIndex(): Int {
        // A missing key gives -1; "dur" also defaults to -1, while "dist", "trCnt" and "hint"
        // default to 0.
        return json.getAsJsonPrimitive("badElIdx")?.asInt ?: -1
    }

    override fun getDistance(): Int {
        return json.getAsJsonPrimitive("dist")?.asInt ?: 0
    }

    override fun getDuration(): Int {
        return json.getAsJsonPrimitive("dur")?.asInt ?: -1
    }

    override fun getId(): String? {
        return if (json.has("id")) json.getAsJsonPrimitive("id")?.asString else null
    }

    override fun getMessage(i: Int): HimMessage? {
        // The "msg" array must exist, and an out-of-range i throws.
        return converter.fromJson(json.getAsJsonArray("msg")!![i], HimMessage::class.java)
    }

    override fun getMessageCount(): Int {
        return json.getAsJsonArray("msg")!!.size()
    }

    override fun getOperationDays(): JourneyKey? {
        return converter.fromJson(json.get("opDays"), JourneyKey::class.java)
    }

    override fun getProblemState(): TalnolorDataTypes.ProblemState? {
        return converter.fromJson(json.get("problemState"), TalnolorDataTypes.ProblemState::class.java)
    }

    override fun getReconstructionKey(): String? {
        return TalnolorUtils.getStringOrNull(json, "recKey")
    }

    override fun getChangeRating(): TalnolorDataTypes.ChangeRating? {
        return converter.fromJson(json.get("chgRating"), TalnolorDataTypes.ChangeRating::class.java)
    }

    /**
     * "ecoValue" must be present. It may be a number or a numeric string: 12.5 and "12.5" both
     * give 12.5, while a non-numeric string throws NumberFormatException. The rating stays null
     * when "ecoRating" is absent.
     */
    override fun getEcoInfo(): EcoInfo? {
        val value = json.getAsJsonPrimitive("ecoValue")!!
        val dval = if (value.isNumber) value.asNumber.toDouble() else value.asString.toDouble()
        val rating =
            if (json.has("ecoRating")) json.getAsJsonPrimitive("ecoRating")!!.asInt else null

        return EcoInfo(rating, dval)
    }

    override fun getErrorType(): TalnolorDataTypes.ConnectionErrorType? {
        // A missing or JSON-null "error" decodes to null and is reported as OK.
        val ce = converter.fromJson(json.get("error"), TalnolorDataTypes.ConnectionErrorType::class.java)
        return ce ?: TalnolorDataTypes.ConnectionErrorType.OK
    }

    override fun getAlternatives(): TalnolorDataTypes.Alternatives? {
        return converter.fromJson(json.get("altState"), TalnolorDataTypes.Alternatives::class.java)
    }

    override fun getChecksumAnyDay(): String? {
        var cs = TalnolorUtils.getStringOrNull(json, "checksumAnyDay")
        if (cs == null) {
            cs = computeChecksum(this, TalnolorDataTypes.ConnectionChecksumType.ANYDAY)
        }
        return cs
    }

    override fun getTrainCount(): Int {
        return json.getAsJsonPrimitive("trCnt")?.asInt ?: 0
    }

    /**
     * The checksum's hash is used when one is available, so hashCode agrees with equals. Otherwise
     * the json hash is combined with the converter's hash.
     */
    override fun hashCode(): Int {
        checksum?.let { return it.hashCode() }
        var result = json.hashCode()
        result = 31 * result + converter.hashCode()
        return result
    }

    override fun toString(): String {
        return json.toString()
    }

    /**
     * This is a fixed value that is not read from json, matching getSubscriptionState.
     */
    override fun getTicketState(): TalnolorDataTypes.SubscriptionState? {
        return TalnolorDataTypes.SubscriptionState.NO
    }

    override fun isSotAllowed(): Boolean {
        // This throws when "sotAllowed" is absent; the copying constructor always writes that key.
        return json.getAsJsonPrimitive("sotAllowed")!!.asBoolean
    }

    override fun getUsableTime(): Int {
        return TalnolorUtils.getIntOrDefault(json, "useableTime")
    }

    override fun isCancelled(): Boolean {
        return false
    }

}
