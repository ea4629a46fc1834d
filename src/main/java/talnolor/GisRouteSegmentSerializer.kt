/*
 * Serializes GisRouteSegment with kotlinx.serialization using three elements: a style, a map of
 * locations, and the encoded polyline string. serialize casts the value and writes style and
 * locations only when they are non-null, then always writes the string. deserialize reads elements
 * in whatever order the decoder reports them until it signals the end, then builds the segment.
 * The string is the only required element; an omitted style or locations map comes back as null.
 */
package talnolor

import de.talnolor.data.Location
import kotlin.reflect.typeOf
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.serializer

class GisRouteSegmentSerializer : KSerializer<Any> {

    /**
     * Keys and values are both nullable, and this one serializer handles element 1 in both
     * directions.
     */
    val locationsSerializer: KSerializer<Map<Int?, Location?>> = MapSerializer(Int.serializer().nullable, Location.Companion.serializer().nullable)

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("GisRouteSegment") {
        element("style", serializer(typeOf<LineStyleInfo>()).descriptor, emptyList(), false)
        element("locations", serializer(typeOf<Map<Int, Location?>>()).descriptor, emptyList(), false)
        element("googleCoddedPoly", serializer(typeOf<String>()).descriptor, emptyList(), false)
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // Throws ClassCastException for any value that is not a GisRouteSegment.
        val obj = value as GisRouteSegment
        with(encoder.beginStructure(descriptor)) {
            // A null element is left out of the output, and deserialize turns its absence back
            // into null.
            obj.style?.let { encodeSerializableElement(descriptor, 0, LineStyleInfo.serializer(), it) }
            obj.locations?.let { encodeSerializableElement(descriptor, 1, locationsSerializer, it) }
            encodeStringElement(descriptor, 2, obj.googleCodedPoly)
            endStructure(descriptor)
        }
    }

    override fun deserialize(decoder: Decoder): Any {
        var style: LineStyleInfo? = null
        var googleCodedPoly: String? = null
        var locations: Map<Int?, Location?>? = null

        with(decoder.beginStructure(descriptor)) {
            while (true) {
                // decodeElementIndex returns -1 once no elements remain; before that, indices may
                // arrive in any order.
                when (val index = decodeElementIndex(descriptor)) {
                    -1 -> break
                    // If an index repeats, the later value overwrites the earlier one.
                    0 -> style = decodeSerializableElement(LineStyleInfo.serializer().descriptor, index, LineStyleInfo.serializer(), null)
                    1 -> locations = decodeSerializableElement(locationsSerializer.descriptor, index, locationsSerializer, null)
                    2 -> googleCodedPoly = decodeStringElement(String.serializer().descriptor, index)
                    else -> throw IllegalArgumentException("Unknown element at index $index")
                }
            }
            endStructure(descriptor)
        }
        // Without the polyline this throws IllegalArgumentException, so input carrying only style
        // and locations fails here.
        return GisRouteSegment(requireNotNull(googleCodedPoly) {
            "required info missing"
        }, style, locations)
    }
}
