package talnolor

import de.talnolor.data.Location
import kotlin.reflect.typeOf

class GisRouteSegmentSerializer : th1 {

    val locationsSerializer: hn1 = sg.g(ac1.a, Location.Companion.serializer())

    override val descriptor: c53 = n6.k("GisRouteSegment", arrayOf()) {
        a("style", bh4.y(x53.a, typeOf<LineStyleInfo>()).descriptor, emptyList(), false)
        a("locations", bh4.y(x53.a, typeOf<Map<Int, Location?>>()).descriptor, emptyList(), false)
        a("googleCoddedPoly", bh4.y(x53.a, typeOf<String>()).descriptor, emptyList(), false)
    }

    override fun serialize(encoder: dd0, value: Any) {
        val obj = value as GisRouteSegment
        with(encoder.b(descriptor)) {
            // Style and locations are written only when non-null; a missing element decodes back
            // to null.
            obj.style?.let { o(descriptor, 0, LineStyleInfo.serializer(), it) }
            obj.locations?.let { o(descriptor, 1, locationsSerializer, it) }
            // The polyline is always written, since decoding fails without it.
            B(2, obj.googleCodedPoly, descriptor)
            c(descriptor)
        }
    }

    override fun deserialize(decoder: z10): Any {
        var style: LineStyleInfo? = null
        var googleCodedPoly: String? = null
        var locations: Map<Int?, Location?>? = null

        with(decoder.b(descriptor)) {
            // Elements may arrive in any order; index -1 ends the loop.
            while (true) {
                when (val index = k(descriptor)) {
                    -1 -> break
                    0 -> style = G(LineStyleInfo.serializer().descriptor, index, LineStyleInfo.serializer(), null)
                    1 -> locations = G(locationsSerializer.descriptor, index, locationsSerializer, null)
                    2 -> googleCodedPoly = f(sg.f0(String.Companion).descriptor, index)
                    else -> throw IllegalArgumentException("Unknown element at index $index")
                }
            }
            c(descriptor)
        }
        // A stream without the polyline throws IllegalArgumentException here; style and locations
        // may stay null.
        return GisRouteSegment(requireNotNull(googleCodedPoly) {
            "required info missing"
        }, style, locations)
    }
}
