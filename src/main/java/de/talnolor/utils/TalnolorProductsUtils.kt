package de.talnolor.utils

/** The product set (bit set of product classes) as RequestParams stores it. */
object TalnolorProductsUtils {
    /** The bit set in decimal, e.g. 16 -> "16". */
    @JvmStatic
    fun getProductSetAsString(products: Int): String = products.toString()
}
