package de.talnolor.utils

import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Stream copying and quiet closing.
 */
object StreamUtils {
    /** Copies everything left in the input to the output; neither stream is closed. */
    @JvmStatic
    @Throws(IOException::class)
    fun copyToStream(input: InputStream, output: OutputStream) {
        input.copyTo(output)
        output.flush()
    }

    /** Closes the stream, ignoring null and any error while closing. */
    @JvmStatic
    fun closeStream(stream: Closeable?) {
        try {
            stream?.close()
        } catch (e: IOException) {
        }
    }
}
