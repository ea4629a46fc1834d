/*
 * Push subscription for a region identified by number. Its optional name serves as the start
 * location name.
 */
package de.talnolor.data

import talnolor.AbstractPushAbo

data class RegionPushAbo(
    var regionId: Int
): AbstractPushAbo() {
    var regionName: String? = null
    override var id = ""

    override fun createCopy(): AbstractPushAbo {
        val copy = RegionPushAbo(regionId)
        copy.regionName = regionName
        // Only regionName is copied by hand here; the remaining state goes through the superclass
        // copyInto.
        super.copyInto(copy)
        return copy
    }

    override val startLocationName: String? get() {
        return regionName
    }

}
