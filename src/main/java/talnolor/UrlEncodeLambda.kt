/*
 * Builds percent-encoded URL text one byte at a time. Space, unreserved bytes and the allowed
 * symbols each have their own rule.
 */
package talnolor

/**
 * Appends one byte of a URL component to [builder], percent-encoding it where needed.
 */
class UrlEncodeLambda(
    private val useplus: Boolean,
    private val builder: StringBuilder,
    private val keepSubDelims: Boolean
) : Function1<Byte, Unit> {
    override fun invoke(b: Byte) {
        if (b == 0x20.toByte()) {
            if (this.useplus) {
                this.builder.append('+')
            } else {
                this.builder.append("%20")
            }
        } else if (!UrlCodec.unreservedBytes.contains(b) &&
            (this.keepSubDelims || !UrlCodec.allowedSymbols.contains(b))
        ) {
            this.builder.append(UrlCodec.percentEncode(b))
        } else {
            // A byte kept unencoded is appended as its code point, so 0x41 becomes 'A'.
            builder.append(b.toInt().toChar())
        }
    }
}
