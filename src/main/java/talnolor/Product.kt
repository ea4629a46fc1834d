/*
 * Models a transport product, such as a line or journey, that is read from JSON with
 * kotlinx.serialization and exposes its messages through MessageHolder. Decoding accepts both the
 * full property names and the short alternative keys. Identity is deliberately narrow: two
 * products count as equal when only their class and name match. Every other field, including id,
 * line and messages, is ignored for equality.
 */
package talnolor

import de.talnolor.data.StyledProductIcon
import talnolor.Operator.OperatorSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JsonNames is an experimental kotlinx.serialization API, so it needs this opt-in. The SerialName
 * fixes the serialized class name independent of this Kotlin package.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("de.talnolor.data.Product")
class Product(
    val name: String? = null,
    val id: String? = null,
    @JvmField
    @JsonNames("style")
    val icon: StyledProductIcon = StyledProductIcon(),
    val lineId: String? = null,
    @JsonNames("line")
    val lineNumber: String? = null,
    @JsonNames("nr")
    val journeyNumber: String? = null,
    @JsonNames("cat")
    val category: String? = null,
    @JsonNames("cls")
    val productClass: Int = 0,
    @JsonNames("admin")
    val adminCode: String? = null,
    @JsonNames("op")
    @Serializable(with = OperatorSerializer::class)
    val operator: Operator? = null,
    @JsonNames("stats")
    val statistics: ProductStatus? = null,
    @Serializable(with = MessageListSerializer::class)
    val messages: List<Message2> = emptyList(),
    val himMessageIds: List<String> = emptyList()
) : MessageHolder {
    /** The product's icon under the name the live map's marker info reads. */
    @JvmField
    @kotlinx.serialization.Transient
    val styledIcon: StyledProductIcon = icon

    /**
     * Ids, line numbers and messages are not compared, so journeys of one product class with the
     * same name are interchangeable in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        return other is Product && this.productClass == other.productClass && this.name == other.name
    }

    /**
     * An out-of-range index yields null instead of throwing.
     */
    override fun getMessage(i: Int): Message2? {
        return this.messages.getOrNull(i)
    }

    override fun getMessageCount(): Int {
        return this.messages.size
    }

    /**
     * This hash uses exactly the fields that equals compares, which keeps the two consistent. For
     * example, productClass 3 with a null name gives 3 * 17 = 51. Overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = this.productClass * 17
        if (name != null) {
            result += name.hashCode() * 1109
        }
        return result
    }

    /**
     * A product without a name falls back to the default Object representation.
     */
    override fun toString(): String {
        val result = this.name
        return result ?: super.toString()
    }
}
