package de.talnolor.utils

import java.security.MessageDigest

/**
 * Hashing and hex text for the cloud requests (auth key, gzip bodies).
 */
object EncryptionUtils {
    /** The MD5 of the text's UTF-8 bytes, as lower-case hex. */
    @JvmStatic
    fun md5(text: String): String = hex(MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)))

    /** Two lower-case hex digits per byte, e.g. {0x1f, 0x8b} gives "1f8b". */
    @JvmStatic
    fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
