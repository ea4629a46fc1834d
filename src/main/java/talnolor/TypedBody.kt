package talnolor

import io.ktor.util.reflect.TypeInfo
import kotlinx.serialization.KSerializer as ContentConverter
import kotlinx.serialization.SerialFormat as ContentFormat
import java.nio.charset.Charset

open class TypedBody(
    open val format: ContentFormat,
    open val body: Any?,
    typeInfo: TypeInfo,
    open val charset: Charset
) {
    /**
     * Must be assigned before the first read, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentConverter: ContentConverter<*>
}
