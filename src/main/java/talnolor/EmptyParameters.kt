/*
 * Shared Parameters value with no names or values; it equals any other empty Parameters, and every
 * lookup by name returns null.
 */
package talnolor

import io.ktor.http.Parameters

internal object EmptyParameters : Parameters {
    override val caseInsensitiveName: Boolean get() = true

    override fun equals(other: Any?): Boolean = other is Parameters && other.isEmpty()

    override fun toString(): String {
        return "Parameters ${emptySet<String>()}"
    }

    override fun isEmpty(): Boolean = true

    override fun names(): Set<String> = emptySet()

    override fun getAll(name: String): List<String>? = null

    override fun entries(): Set<Map.Entry<String, List<String>>> = emptySet()
}
