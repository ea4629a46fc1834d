/*
 * An empty open serializable base type whose serial name stays fixed whatever its package.
 */
package haf

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.BookResponseProperties")
open class BookResponseProperties
