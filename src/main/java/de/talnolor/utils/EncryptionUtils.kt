package de.talnolor.utils

import java.security.MessageDigest

/**
 * Hashes for the cloud server's request signatures.
 */
object EncryptionUtils {
    /** Lower-case hex digits, two per byte. */
    @JvmStatic
    fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }

    /** The MD5 of the UTF-8 text as lower-case hex. */
    @JvmStatic
    fun md5(text: String): String = hex(MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)))
}
