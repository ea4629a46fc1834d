package talnolor

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

/** The sharing booking DTOs as the booking service sends them. */
class BookingDtoTest {
    @Test
    fun usageDecodesAndNeedsProvider() {
        val usage = Json.decodeFromString(NextBikeUsageDto.serializer(), """{"provider":"nextbike","orderId":"o1","state":"STARTED"}""")
        assertEquals("o1", usage.getOrderId())
        assertEquals(UsageState.STARTED, usage.getState())
        // provider is @Required: its default does not stand in for a missing key.
        try {
            Json.decodeFromString(NextBikeUsageDto.serializer(), """{"orderId":"o1"}""")
            throw AssertionError("decoded without provider")
        } catch (e: MissingFieldException) {
        }
    }
}
