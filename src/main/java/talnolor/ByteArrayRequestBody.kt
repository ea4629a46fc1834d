package talnolor

class ByteArrayRequestBody(
    @JvmField val bytes: ByteArray,
    @JvmField val contentType: ContentType?
) : OutgoingContent.ByteArrayContent() {
    /**
     * The length always equals the size of the wrapped array, and bytes() returns that same array.
     */
    override fun contentLength(): Long {
        return bytes.size.toLong()
    }

    override fun contentType(): ContentType? {
        return contentType
    }

    override fun bytes(): ByteArray {
        return bytes
    }
}
