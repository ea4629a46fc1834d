/*
 * Wraps a byte array as Ktor outgoing content whose length is the array size. bytes() returns that
 * same array, not a copy.
 */
package talnolor

import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent

class ByteArrayRequestBody(
    @JvmField val bytes: ByteArray,
    override val contentType: ContentType?
) : OutgoingContent.ByteArrayContent() {
    override val contentLength: Long? get() {
        return bytes.size.toLong()
    }

    fun contentType(): ContentType? {
        return contentType
    }

    override fun bytes(): ByteArray {
        return bytes
    }
}
