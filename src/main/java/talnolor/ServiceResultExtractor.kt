/*
 * Function object mapping a service result frame to its payload, which may be null.
 */
package talnolor

import de.talnolor.hci.model.HCIServiceResult
import de.talnolor.hci.model.HCIServiceResultFrame

object ServiceResultExtractor : Function1<HCIServiceResultFrame, HCIServiceResult?> {
    override fun invoke(serviceResult: HCIServiceResultFrame): HCIServiceResult? {
        return serviceResult.res
    }
}
