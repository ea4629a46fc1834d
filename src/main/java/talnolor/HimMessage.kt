package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** The message type under the names the section and location code use. */
typealias Message2 = HimMessage
typealias Message = HimMessage

/**
 * A traffic or service message (HIM) or a remark shown with a connection, journey, stop or
 * location. The kotlinx JSON form uses the keys of JourneyGson's MessageAdapter (type, head, lead,
 * text, id, reference, prio, url, urlTxt, global, color, tags, extContent).
 */
@Serializable
@SerialName("de.talnolor.data.Message")
class HimMessage(
    var type: String = "",
    var head: String? = null,
    var lead: String? = null,
    var text: String? = null,
    var id: String? = null,
    var reference: String? = null,
    @SerialName("prio")
    var priority: Int = 0,
    @SerialName("url")
    private val urls: MutableList<String> = ArrayList(),
    @SerialName("urlTxt")
    private val urlTexts: MutableList<String> = ArrayList(),
    @SerialName("global")
    var isGlobal: Boolean = false,
    var color: Int = 0,
    val tags: MutableSet<String> = LinkedHashSet(),
    var extContent: ExtContent? = null
) {
    /** Hidden messages are not shown and not stored (they are written as JSON null). */
    @Transient
    var isHidden: Boolean = false

    val urlCount: Int
        get() = urls.size

    fun getUrl(i: Int): String = urls[i]

    fun getUrlText(i: Int): String = urlTexts[i]

    override fun equals(other: Any?): Boolean =
        other is HimMessage && id == other.id && type == other.type && head == other.head && text == other.text

    override fun hashCode(): Int = (id ?: text ?: "").hashCode()

    /** Fills one message; [message] is the result once [built] is set. */
    class Builder {
        val message = HimMessage()
        var built = false

        fun setType(type: String) = apply { message.type = type }
        fun setHead(head: String?) = apply { message.head = head }
        fun setLead(lead: String?) = apply { message.lead = lead }
        fun setText(text: String?) = apply { message.text = text }
        fun setId(id: String?) = apply { message.id = id }
        fun setReference(reference: String?) = apply { message.reference = reference }
        fun setPriority(priority: Int) = apply { message.priority = priority }
        fun setGlobal(global: Boolean) = apply { message.isGlobal = global }
        fun setColor(color: Int) = apply { message.color = color }
        fun addTag(tag: String) = apply { message.tags.add(tag) }
        fun setExtContent(content: ExtContent?) = apply { message.extContent = content }

        /** Links and their texts pair up by index, so both lists have the same length. */
        fun setUrls(urls: List<String>, texts: List<String>) = apply {
            require(urls.size == texts.size) { "url and urlTxt differ in length" }
            message.urls.clear(); message.urls.addAll(urls)
            message.urlTexts.clear(); message.urlTexts.addAll(texts)
        }
    }
}

/** Reads and writes a list of messages as a JSON array of message objects. */
class MessageListSerializer : KSerializer<List<HimMessage>> {
    private val list = ListSerializer(HimMessage.serializer())
    override val descriptor: SerialDescriptor = list.descriptor
    override fun serialize(encoder: Encoder, value: List<HimMessage>) = list.serialize(encoder, value)
    override fun deserialize(decoder: Decoder): List<HimMessage> = list.deserialize(decoder)
}
