/*
 * Maps a TaxiType to its label by ordinal: ordinals 0 and 1 each get a string, and any other
 * ordinal throws NoWhenBranchMatchedException, so the result depends on the enum's declaration
 * order.
 */
package talnolor

import de.talnolor.spf.R
import kotlin.NoWhenBranchMatchedException

class TaxiLabelMapper(private val labelContext: TaxiLabelContext) :
    ResultFunction<TaxiType, String> {

    override operator fun invoke(taxiType: TaxiType): String {
        return when (taxiType.ordinal) {
            0 -> labelContext.context.getString(R.string.haf_xbook_taxi_grossraum)
            1 -> labelContext.context.getString(R.string.haf_xbook_taxi_umwelt)
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
