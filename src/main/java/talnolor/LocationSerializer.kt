package talnolor

import de.talnolor.data.Location
import kotlinx.serialization.KSerializer

/** Location's JSON form as a serializer instance for hand-written serializers. */
class LocationSerializer : KSerializer<Location> by Location.serializer()
