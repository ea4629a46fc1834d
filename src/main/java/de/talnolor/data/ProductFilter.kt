/*
 * Named filter holding its options. toString renders it as "id: [opt, opt]".
 */
package de.talnolor.data

import de.talnolor.proguard.Keep

@Keep
data class ProductFilter(
    val id: String,
    val options: List<ProductFilterOption>
) {

    override fun toString(): String {
        return "$id: [${options.joinToString { it.toString() }}]"
    }
}
