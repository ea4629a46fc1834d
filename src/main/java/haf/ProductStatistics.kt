/*
 * Serializable per-product statistics: journey counts, on-time percentage, and optional realtime
 * and HIM texts with their styles. Counts default to -1 when absent, and JsonNames lets decoding
 * also accept the short keys listed.
 */
package haf

import de.talnolor.data.StyledProductIcon
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("de.talnolor.data.ProductStatistics")
class ProductStatistics(
  @JsonNames("jCnt")
  val totalJourneyCount: Int = -1,
  @JsonNames("jOnt")
  val ontimeJourneyCount: Int = -1,
  @JsonNames("jCncl")
  val cancelledJourneyCount: Int = -1,
  @JsonNames("pOnt")
  val onTimePercentage: Int = -1,
  val himText: String? = null,
  val rtText: String? = null,
  @JsonNames("himIcon")
  val himStyle: StyledProductIcon? = null,
  @JsonNames("rtIcon")
  val rtStyle: StyledProductIcon? = null
)
