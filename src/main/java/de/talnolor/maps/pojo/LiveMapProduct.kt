package de.talnolor.maps.pojo

/**
 * A product class the live map can show; [id] is its product-class bitmask as text. [drawHimHint]:
 * its vehicles' flyouts mark journeys with messages; [minZoomlevel]: the least zoom its vehicles show at.
 */
class LiveMapProduct(val id: String?, val enabled: Boolean, val drawHimHint: Boolean = false, val minZoomlevel: Int? = null) {
    /** The stored form of the product in the live map settings. */
    fun format(): String = id ?: ""
}
