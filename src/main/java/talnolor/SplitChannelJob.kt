/*
 * Fans one byte stream out to two channels, sending each chunk to both in parallel and closing
 * both outputs once the source ends or fails.
 */
package talnolor

import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.close
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// Copies every chunk read from src into both output channels
suspend fun CoroutineScope.splitChannelJob(
    src: ByteReadChannel,
    out1: ByteChannel,
    out2: ByteChannel
) {
    try {
        while (!src.isClosedForRead) {
            // Each write gets its own copy of the packet. Both writes must finish before the next
            // read, so the slower output paces the source.
            val packet = src.readRemaining(4096)
            packet.use {
                listOf(
                    async { out1.writePacket(packet.copy()) },
                    async { out2.writePacket(packet.copy()) },
                ).awaitAll()
            }
        }
        if (src.closedCause != null) throw src.closedCause!!
    } catch (cause: Throwable) {
        src.cancel(cause)
        out1.cancel(cause)
        out2.cancel(cause)
    } finally {
        out1.close()
        out2.close()
    }
}
