/*
 * Builds a lookup table of JSON escape sequences for character codes below 0x5d and uses it to
 * append a string as a quoted, escaped JSON literal. Characters at or above 0x5d are copied
 * unchanged.
 */
package talnolor

val ESCAPES: Array<String?> = arrayOfNulls<String?>(0x5d).apply {
    for (i in 0..0x1f) {
        set(i, "\\u" + hexDigit(i shr 12) + hexDigit(i shr 8) + hexDigit(i shr 4) + hexDigit(i))
    }
    set('"'.toInt(), "\\\"")
    set('\\'.toInt(), "\\\\")
    set('\t'.toInt(), "\\t")
    set('\b'.toInt(), "\\b")
    set('\n'.toInt(), "\\n")
    set('\r'.toInt(), "\\r")
    set('\u000C'.toInt(), "\\f")
}

fun hexDigit(x: Int): Char {
    val i = x and 0xf
    return if (i < 10)
        '0' + i
    else
        'a' + (i - 10)
}

val ESCAPE_FLAGS = ByteArray(0x5d) {
    if (it < 0x20) 1    // control char
    else 0
}.apply {
    set('"'.toInt(), '"'.toByte())
    set('\\'.toInt(), '\\'.toByte())
    set('\t'.toInt(), 't'.toByte())
    set('\b'.toInt(), 'b'.toByte())
    set('\n'.toInt(), 'n'.toByte())
    set('\r'.toInt(), 'r'.toByte())
    set('\u000c'.toInt(), 'f'.toByte())
}

/**
 * Unescaped runs are copied in bulk. last marks the start of the pending run, and it stays 0 only
 * when nothing was escaped, so the whole value is then appended at once.
 */
fun StringBuilder.appendQuoted(value: String) {
    append('"')
    var last = 0
    value.forEachIndexed { i, ch ->
        if (ch.code < ESCAPES.size) {
            if (ESCAPES[ch.code] != null) {
                append(value, last, i)
                last = i + 1
                append(ESCAPES[ch.code])
            }
        }
    }
    if (last != 0) {
        append(value, last, value.length)
    } else {
        append(value)
    }
    append('"')
}
