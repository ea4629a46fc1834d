/*
 * Holds a body value with the serial format and charset used to encode it.
 */
package talnolor

import io.ktor.util.reflect.TypeInfo
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialFormat
import java.nio.charset.Charset

open class TypedBody(
    open val format: SerialFormat,
    open val body: Any?,
    typeInfo: TypeInfo,
    open val charset: Charset
) {
    /**
     * Reading it before assignment throws.
     */
    lateinit var contentConverter: KSerializer<*>
}
