/*
 * Predicate that is true only for geo feature details results; null yields false.
 */
package talnolor

import de.talnolor.hci.model.HCIServiceResult_GeoFeatureDetails

object GeoFeatureDetailsFilter : Function1<Any?, Boolean> {
    override fun invoke(result: Any?): Boolean {
        return result is HCIServiceResult_GeoFeatureDetails
    }
}
