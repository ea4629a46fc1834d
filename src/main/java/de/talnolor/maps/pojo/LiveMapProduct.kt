package de.talnolor.maps.pojo

/** A product class the live map can show; [id] is its product-class bitmask as text. */
class LiveMapProduct(val id: String?, val enabled: Boolean) {
    /** The stored form of the product in the live map settings. */
    fun format(): String = id ?: ""
}
