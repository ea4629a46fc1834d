/*
 * Gathers many static helpers in one companion object: URL query-string parsing, byte transfer
 * between Ktor packets, buffers and NIO byte buffers, reading and writing Gson JSON elements,
 * building kotlinx serial descriptors, turning HCI response models into app objects, and Android
 * helpers for screens, view models, file URIs and news list rows. Most helpers stand alone, but
 * parseQueryString hands each pair to parseQueryPair, which trims with trimEndIndex, and writeUtf8
 * goes through writeCharSequence. The only shared state is the INSTANCE singleton and the mutable
 * journey field.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.appcompat.widget.ResourceManagerInternal as DrawableManager
import androidx.core.content.FileProvider as FileUris
import androidx.lifecycle.LifecycleCoroutineScope as LifecycleCoroutineScopeImpl
import androidx.lifecycle.LifecycleOwner as LifecycleSource
import androidx.lifecycle.ViewModelLazy as ViewModelLazyRef
import androidx.lifecycle.ViewModelStoreOwner as StoreOwner
import androidx.lifecycle.coroutineScope
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.google.gson.stream.MalformedJsonException
import io.ktor.http.HeaderValueWithParameters as ParameterizedHeaderValue
import io.ktor.http.Parameters as QueryParameters
import io.ktor.http.ParametersBuilder as QueryParametersBuilder
import io.ktor.http.URLProtocol as UrlProtocol
import io.ktor.http.decodeURLQueryComponent
import io.ktor.http.parsing.Grammar as PatternBase
import io.ktor.http.parsing.OrGrammar as AlternativePattern
import io.ktor.http.parsing.SequenceGrammar as SequencePattern
import io.ktor.http.parsing.StringGrammar as StringPattern
import io.ktor.utils.io.ByteReadChannel as ReadChannel
import io.ktor.utils.io.bits.Memory
import io.ktor.utils.io.bits.copyTo
import io.ktor.utils.io.charsets.decode
import io.ktor.utils.io.charsets.encode
import io.ktor.utils.io.core.internal.EmptyByteArray
import io.ktor.utils.io.core.internal.completeReadHead
import io.ktor.utils.io.core.internal.prepareReadFirstHead
import io.ktor.utils.io.core.internal.prepareReadNextHead
import io.ktor.utils.io.core.internal.prepareWriteHead
import io.ktor.utils.io.core.readFully
import io.ktor.utils.io.pool.ByteArrayPool
import io.ktor.utils.io.pool.ObjectPool
import kotlin.Lazy as LazyRef
import kotlin.jvm.functions.Function0 as ValueProducer
import kotlin.reflect.KClass as ClassRef
import io.ktor.utils.io.charsets.Charsets as TextCharsets
import io.ktor.utils.io.core.Buffer as MemoryBuffer
import io.ktor.utils.io.core.ByteReadPacket as ReadPacket
import io.ktor.utils.io.core.BytePacketBuilder as PacketBuilder
import io.ktor.utils.io.core.BytePacketBuilder as WritePacket
import io.ktor.utils.io.core.internal.ChunkBuffer as BufferChunk
import kotlinx.coroutines.Dispatchers as CoroutineDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder as ClassDescriptorBuilder
import kotlinx.serialization.descriptors.PrimitiveKind as PrimitiveSerialKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptorImpl as BuiltSerialDescriptor
import kotlinx.serialization.descriptors.SerialKind as DescriptorKind
import kotlinx.serialization.descriptors.StructureKind as StructuralKind
import kotlinx.serialization.internal.PrimitiveSerialDescriptor as PrimitiveDescriptor

import de.talnolor.data.Journey
import de.talnolor.data.MapLayer
import de.talnolor.data.rss.RssItem
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIExternalContent
import de.talnolor.hci.model.HCIMapLayerExt
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils

import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.nio.file.Files
import java.nio.file.Paths
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections

/**
 * Instances serve the implemented interfaces: apply accepts a key only if it is a non-empty
 * string, and createEmptyMap returns a fresh insertion-ordered map. All other members are static
 * through the companion.
 */
@SuppressLint("RestrictedAPI")
class CommonUtils() : ValuePredicate, MapFactory, ValueCheck, TariffLocationHandler, Operation {

    constructor(tariffLocationData: TariffLocationData) : this()

    companion object {

        // A single shared instance for callers that need one of the implemented interfaces without
        // creating their own.
        @JvmField
        val INSTANCE = CommonUtils()

        // A mutable static field through @JvmField. Any caller can read or replace it, and every
        // caller sees the same value.
        @JvmField
        var journey: Journey? = null

        // Judges the protocol only by its name, so only "https" and "wss" count as secure. A
        // protocol with any other name, such as "http" or "ws", returns false.
        @JvmStatic
        fun isSecure(protocol: UrlProtocol): Boolean {
            return protocol.name == "https" || protocol.name == "wss"
        }

        // Matches by name in the same way: "ws" and "wss" are web socket protocols, so "wss" is
        // both secure and a web socket.
        @JvmStatic
        fun isWebSocket(protocol: UrlProtocol): Boolean {
            return protocol.name == "ws" || protocol.name == "wss"
        }

        // Always returns a new, growable ArrayList that callers may change. With no arguments it
        // is empty, and null elements are kept.
        @JvmStatic
        fun <T : Any> arrayListOfElements(vararg elements: T?): ArrayList<T?> {
            return if (elements.isEmpty()) ArrayList() else ArrayList(
                elements.asList()
            )
        }

        @JvmStatic
        fun <T> simplifyList(list: List<T?>): List<T?> = when (list.size) {
            0 -> emptyList()
            1 -> singletonListOf(list[0])
            else -> list
        }

        @JvmStatic
        fun <T> singletonListOf(element: T?): List<T?> = Collections.singletonList(element)

        @JvmStatic
        fun <T> listOfElements(vararg elements: T): List<T?> =
            if (elements.size > 0) elements.asList() else emptyList()

        @JvmStatic
        fun mutableListOfElements(vararg elements: Any?): ArrayList<Any?> {
            return if (elements.isEmpty()) ArrayList() else ArrayList(
                elements.asList()
            )
        }

        @JvmStatic
        fun combineGrammars(pattern: PatternBase, grammar: PatternBase): AlternativePattern {
            // The result matches input that matches either the first or the second grammar, in
            // that order.
            return AlternativePattern(listOfElements(pattern, grammar))
        }

        /**
         * Parses the next value from this reader as a JSON element.
         *
         * An input that ends before any value yields [JsonNull.INSTANCE].
         */
        @JvmStatic
        fun parseValue(reader: JsonReader): JsonElement {
            // Tells apart an input with no value at all from one that ends in the middle of a
            // value.
            var isEmpty = true
            try {
                // peek throws EOFException on empty input before the flag is cleared. Once the
                // flag is cleared, a later EOF means a value was cut short.
                reader.peek()
                isEmpty = false
                return TypeAdapters.JSON_ELEMENT.read(reader)
            } catch (e: EOFException) {
                // A truncated value, such as "[1," with nothing after it, ends up here and is
                // reported as a syntax error.
                if (!isEmpty) {
                    throw JsonSyntaxException(e)
                }
                //  An input that ends before any value is reported as a JSON null.
                return JsonNull.INSTANCE
            } catch (e: MalformedJsonException) {
                // Gson's MalformedJsonException and EOFException are both IOExceptions. They must
                // be caught before the general IOException branch, or they would come out as
                // JsonIOException.
                throw JsonSyntaxException(e)
            } catch (e: IOException) {
                throw JsonIOException(e)
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        @JvmStatic
        fun createMapLayer(ext: HCIMapLayerExt, common: HCICommon): MapLayer? {
            // The layer is looked up in the common mapLayerL list using the index from the
            // extension. If the lookup finds nothing, the result is null.
            val layer = HciUtils.getItem(common.mapLayerL, ext.mapLayX)
            return layer?.run {
                // The URL placeholder "{s}" is renamed to "{host}". Subdomains are joined with
                // commas, and an empty join becomes null. The icon resource comes from common.icoL
                // using the layer's icoX index. A negative opacity or zoom bound becomes null, and
                // the bounding boxes are turned into geo rectangles.
                MapLayer(
                    id,
                    url?.let { StringUtils.replace(it, "{s}", "{host}") },
                    subd.joinToString(",").takeIf { it.length != 0 },
                    lbl,
                    HciUtils.getItem(common.icoL, icoX)?.res,
                    attrb,
                    ext.show,
                    ext.selectable,
                    opacity?.takeIf { it >= 0 },
                    zoomMin?.takeIf { it >= 0 },
                    zoomMax?.takeIf { it >= 0 },
                    initBBox?.let { HciUtils.toGeoRect(it) },
                    extent?.let { HciUtils.toGeoRect(it) }
                )
            }
        }

        // Limits how many '&'-ended pairs parseQueryString handles before it stops reading.
        private const val MAX_NICE_SIZE = 1000

        @JvmStatic
        fun parseQueryString(
            query: String,
        ): QueryParameters {
            // An empty query returns the shared empty Parameters without creating a builder.
            if (query.lastIndex < 0) return QueryParameters.Empty
            val builder = QueryParametersBuilder()
            val lastIndex = query.lastIndex
            var nextKeyStart = 0
            // -1 means no '=' has been seen in the current pair yet. parseQueryPair treats such a
            // pair as a bare name with no value.
            var nextKeyEnd = -1
            var niceCount = 0
            for (i in 0..lastIndex) {
                // After the limit of '&'-ended pairs, the rest of the string is never read.
                if (niceCount == MAX_NICE_SIZE)
                    break
                val ch = query[i]
                when {
                    // Only the first '=' of a pair splits the key from the value. Later '='
                    // characters stay in the value: "a=b=c" gives key "a" and value "b=c".
                    ch == '=' && nextKeyEnd == -1 -> {
                        nextKeyEnd = i
                    }

                    // Worked example for "a=1&b&c=3". The '&' at index 3 sends range 0..3 with '='
                    // at 1, giving a=1. The '&' at index 5 sends range 4..5 with no '=', giving a
                    // bare b. The last call after the loop gives c=3.
                    ch == '&' -> {
                        parseQueryPair(builder, query, nextKeyStart, nextKeyEnd, i, false)
                        nextKeyStart = i + 1
                        nextKeyEnd = -1
                        niceCount++
                    }
                }
                if (i == lastIndex) break
            }

            // Pairs beyond the limit are dropped
            if (niceCount != MAX_NICE_SIZE)
                // The trailing pair has no ending '&', so it is parsed here using the full string
                // length as its limit. parseQueryString always passes plusIsSpace false, so names
                // and values are kept as raw substrings with no percent-decoding.
                parseQueryPair(builder, query, nextKeyStart, nextKeyEnd, query.length, false)

            return builder.build()
        }

        @JvmStatic
        fun parseQueryPair(
            builder: QueryParametersBuilder,
            s: String,
            startIndex: Int,
            endIndex: Int,
            limit: Int,
            plusIsSpace: Boolean
        ) {
            // No '=' in the pair, so the whole trimmed range becomes a name with an empty value
            // list.
            if (endIndex == -1) {
                var actualStartIndex = startIndex
                // Leading whitespace is skipped here and trailing whitespace is cut by
                // trimEndIndex. For example, " b " gives the name "b".
                while (actualStartIndex < limit && s[actualStartIndex].isWhitespace()) actualStartIndex++
                val actualEndIndex = trimEndIndex(actualStartIndex, limit, s)

                // A pair that is empty or only whitespace, such as the space between "&&" or "&
                // &", adds nothing.
                if (actualEndIndex > actualStartIndex) {
                    val name = if (plusIsSpace) {
                        s.decodeURLQueryComponent(actualStartIndex, actualEndIndex)
                    } else {
                        s.substring(actualStartIndex, actualEndIndex)
                    }
                    builder.appendAll(name, emptyList())
                }
                return
            }

            var actualStartIndex = startIndex
            // The key is trimmed on both sides, between the pair start and the '=' position.
            while (actualStartIndex < endIndex && s[actualStartIndex].isWhitespace()) actualStartIndex++
            val trimmedKeyEndIndex = trimEndIndex(actualStartIndex, endIndex, s)

            // An empty key drops the whole pair, so "=5" or " =5" adds nothing even though it has
            // a value.
            if (trimmedKeyEndIndex > actualStartIndex) {
                val name = if (plusIsSpace) {
                    s.decodeURLQueryComponent(actualStartIndex, trimmedKeyEndIndex)
                } else {
                    s.substring(actualStartIndex, trimmedKeyEndIndex)
                }
                // The value starts right after the '='. It may be empty: "a=" appends "a" with an
                // empty string.
                var actualValueStartIndex = endIndex + 1
                while (actualValueStartIndex < limit && s[actualValueStartIndex].isWhitespace()) actualValueStartIndex++
                val trimmedValueEndIndex = trimEndIndex(actualValueStartIndex, limit, s)
                val value = if (plusIsSpace) {
                    // The extra true argument is passed only when decoding values. Names are
                    // decoded without it.
                    s.decodeURLQueryComponent(actualValueStartIndex, trimmedValueEndIndex, true)
                } else {
                    s.substring(actualValueStartIndex, trimmedValueEndIndex)
                }

                // append keeps earlier values, so a repeated key such as "a=1&a=2" gives "a" two
                // values.
                builder.append(name, value)
            }
        }

        @JvmStatic
        fun throwPrematureEnd(required: Int): Nothing {
            throw EOFException("Premature end of stream: expected $required bytes")
        }

        @JvmStatic
        fun toByteArray(packet: ReadPacket): ByteArray {
            // remaining is a Long, so packets larger than a ByteArray can hold are rejected before
            // anything is allocated.
            val size = packet.remaining
            if (size > Integer.MAX_VALUE) throw IllegalArgumentException("Unable to convert to a ByteArray: packet is too big")

            var count = size.toInt()
            // An empty packet returns the shared empty array, so the result is not always a new
            // array.
            if (count == 0) return EmptyByteArray

            val array = ByteArray(count)
            // Gets the first chunk with at least one readable byte. If the call returns null,
            // count stays above zero and the premature-end check below throws.
            val first = packet.prepareReadFirstHead(1)
            if (first != null) {
                var current: BufferChunk = first
                var position = 0
                // The head is only completed while it is still owned by this loop
                var release = true
                try {
                    while (true) {
                        // Copies whatever the current chunk holds, but never more than still
                        // needed. For example, with 10 bytes split 6 and 4 over two chunks, the
                        // first pass copies 6, leaving count at 4, and the second pass copies 4.
                        val rc = minOf(count, current.writePosition - current.readPosition)
                        current.readFully(array, position, rc)
                        count -= rc
                        position += rc
                        if (count <= 0) break
                        // While prepareReadNextHead runs, the current chunk belongs to the packet,
                        // so the finally block must not complete it a second time. This matters if
                        // that call throws or returns null.
                        release = false
                        current = packet.prepareReadNextHead(current) ?: break
                        release = true
                    }
                } finally {
                    // Runs only when the loop still owns the chunk, normally after the last copy
                    // has filled the array.
                    if (release) {
                        packet.completeReadHead(current)
                    }
                }
            }

            // Fewer bytes were available than remaining reported. The error message gives the
            // number of bytes still missing.
            if (count > 0) {
                throwPrematureEnd(count)
            }

            return array
        }

        @JvmStatic
        fun readBytesInto(buffer: MemoryBuffer, dst: ByteBuffer, len: Int) {
            // The bytes are read from the buffer's readPosition without changing it. The read is
            // committed only by discardExact at the end.
            val bytes = buffer.memory
            val readPosition = buffer.readPosition
            // Checks that enough bytes are readable before touching dst. If there are too few, dst
            // is left unchanged and EOFException is thrown.
            if (buffer.writePosition - readPosition >= len) {
                val limit = dst.limit()
                try {
                    // Lowering dst's limit to position plus len makes copyTo copy exactly len
                    // bytes, even when dst has more room.
                    dst.limit(dst.position() + len)
                    bytes.copyTo(dst, readPosition)
                } finally {
                    // The caller's original limit is restored even if the copy fails.
                    dst.limit(limit)
                }
            } else {
                throw EOFException("Not enough bytes to read a buffer content of size $len.")
            }

            // Marks the len bytes as read, so the next read from the buffer starts after them.
            buffer.discardExact(len)
        }

        @JvmStatic
        fun readString(packet: ReadPacket, charset: Charset): String {
            val decoder = charset.newDecoder()
            // Int.MAX_VALUE as the character limit means the decoder reads the packet until it
            // runs out of bytes.
            return decoder.decode(packet, Int.MAX_VALUE)
        }

        @JvmStatic
        fun resetFromChild(
            buffer: BufferChunk,
            child: ByteBuffer,
        ) {
            // The buffer takes the child's limit as its own limit, then treats everything up to
            // the child's position as written. Bytes put through the child become readable in the
            // buffer.
            buffer.resetForWrite(child.limit())
            buffer.commitWrittenUntilIndex(child.position())
        }

        @JvmStatic
        fun stackTraceToString(e: Exception): String {
            val sw = StringWriter()
            val pw = PrintWriter(sw)

            // Print the stack trace to the PrintWriter
            e.printStackTrace(pw)

            // Flushes the PrintWriter so the whole trace reaches the StringWriter before it is
            // read.
            pw.flush()
            return sw.toString()
        }

        @JvmStatic
        fun createCompositeGrammar(pattern: PatternBase, grammar: PatternBase): SequencePattern {
            // The result matches the first grammar followed right away by the second.
            return SequencePattern(listOfElements(pattern, grammar))
        }

        @JvmStatic
        fun createCompositeWithString(pattern: PatternBase, value: String): SequencePattern {
            // Wraps the literal in a StringPattern so it can follow the grammar in a sequence.
            return createCompositeGrammar(pattern, StringPattern(value))
        }

        @JvmStatic
        fun throwCountOverflow(): Nothing {
            throw ArithmeticException("Count overflow has happened.")
        }

        @JvmStatic
        fun throwIndexOverflow(): Nothing {
            throw ArithmeticException("Index overflow has happened.")
        }

        @JvmStatic
        fun fromInputStream(
            stream: InputStream,
        ): ReadChannel {
            // The copy runs on the IO dispatcher in GlobalScope, so no screen or lifecycle cancels
            // it.
            val context = CoroutineDispatchers.IO
            val pool = ByteArrayPool
            // Returns the read side of the channel at once while the copier fills it from the
            // stream in the background. Bytes go through buffers from ByteArrayPool.
            return CoroutineChannels.writer(
                GlobalScope,
                context,
                true,
                InputStreamCopier(pool, stream, null)
            ).channel
        }

        // Returns the exclusive end index after the last non-whitespace character in the range, or
        // startIndex if the range is all whitespace. For example, "ab  " with range 0..4 gives 2.
        @JvmStatic
        fun trimEndIndex(startIndex: Int, endIndex: Int, sequence: CharSequence): Int {
            var bound = endIndex
            while (bound > startIndex) {
                if (!sequence[bound - 1].isWhitespace()) return bound
                bound--
            }
            return startIndex
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeValue(element: JsonElement, writer: JsonWriter) {
            // The counterpart of parseValue: Gson's own JsonElement adapter writes the tree, so
            // JsonNull is written as a JSON null.
            TypeAdapters.JSON_ELEMENT.write(writer, element)
        }

        @JvmStatic
        @Suppress("NAME_SHADOWING")
        fun writeCharSequence(output: WritePacket, text: CharSequence, start: Int, end: Int, charset: Charset) {
            var start = start
            // The identity check sends only the library's UTF_8 instance down the fast path. Any
            // other Charset object goes straight to the general encoder.
            if (charset === TextCharsets.UTF_8) {
                // Requests a head with at least one free byte. The existing head is reused if it
                // still has room.
                var buffer = output.prepareWriteHead(1, null)

                try {
                    while (true) {
                        // Upper half: characters consumed, lower half: bytes written
                        val result = HciUtils.encodeUtf8(buffer.memory, text, start, end, buffer.writePosition, buffer.limit)
                        // For example, a result of 0x00030005 means 3 characters were consumed and
                        // 5 bytes were written into the head.
                        val written = (result ushr 16).toShort().toInt() and 0xffff
                        start += written

                        // Only the bytes the encoder actually wrote are committed, so the head's
                        // write position moves by exactly that amount.
                        buffer.commitWritten(result.toShort().toInt() and 0xffff)

                        // No characters were consumed but some remain, so the head was too full
                        // for the next character. The next head must have at least 8 free bytes.
                        // If some characters were consumed, one free byte is enough to continue.
                        val size = if (written == 0 && start < end) {
                            8
                        } else if (start < end) {
                            1
                        } else {
                            0
                        }
                        if (size <= 0) {
                            return
                        }
                        // The current head is passed in so the builder can commit it before it
                        // hands back this head or a new one.
                        buffer = output.prepareWriteHead(size, buffer)
                    }
                } finally {
                    // Runs on every exit, including the normal return, so the builder always
                    // finishes the head that was written last.
                    output.afterHeadWrite()
                }
            }
            // Reached only for charsets other than the UTF_8 instance. The UTF-8 loop always
            // leaves through return or an exception.
            val encoder = charset.newEncoder()
            encoder.encode(text, start, end, output)
        }

        @JvmStatic
        fun PacketBuilder.writeUtf8(value: CharSequence) {
            writeCharSequence(this, value, 0, value.length, TextCharsets.UTF_8)
        }

        @JvmStatic
        fun wrapBuffer(buffer: ByteBuffer, pool: ObjectPool<BufferChunk>): BufferChunk {
            // slice shares the source's bytes from its position to its limit but has its own
            // position and limit. Writes through either one show in both. Big-endian order is set
            // on the slice only.
            val duplicated = buffer.slice().order(ByteOrder.BIG_ENDIAN)
            // The chunk records the pool it came from, so releasing it goes back to that pool.
            return BufferChunk(Memory(duplicated), null, pool)
        }

        @JvmStatic
        fun createSerialDescriptor(
            serialName: String,
            kind: PrimitiveSerialKind
        ): PrimitiveDescriptor {
            // Blank names are rejected before the built-in check, so an empty name fails here.
            require(!StringUtils.isBlank(serialName)) { "Blank serial names are prohibited" }
            // A name clashes if it equals a built-in type's capitalized simple name, with or
            // without "kotlin." in front, ignoring case. For example, if Int is one of the keys,
            // both "int" and "kotlin.Int" are rejected.
            for (type in BuiltinSerializers.BUILTIN_SERIALIZERS.keys) {
                val simpleName = BuiltinSerializers.capitalize(type.simpleName!!)
                if (StringUtils.equalsIgnoreCase(serialName, "kotlin.$simpleName") ||
                    StringUtils.equalsIgnoreCase(serialName, simpleName)
                ) {
                    throw IllegalArgumentException(
                        (
                            "\n                The name of serial descriptor should uniquely identify associated serializer.\n                For serial name " +
                                    serialName + " there already exist " + BuiltinSerializers.capitalize(simpleName) +
                                    "Serializer.\n                Please refer to SerialDescriptor documentation for additional information.\n            "
                        ).trimIndent()
                    )
                }
            }

            return PrimitiveDescriptor(serialName, kind)
        }

        @JvmStatic
        fun selectByHciVersion(source: ContentSource): ContentReference? = when {
            // The version check comes first, so from 1.5 upward only the current content is used,
            // whatever the legacy setting says. Below 1.5, the legacy content is used only if it
            // is enabled. Otherwise the result is null.
            AppUtils.getHciVersionCode() >= 1.5 -> source.content
            ContentSettings.legacyContentEnabled -> source.legacyContent
            else -> null
        }

        @JvmStatic
        fun hasValidContent(content: ContentReference?): Boolean {
            // False when the content or its link is null. Otherwise the answer comes from
            // ContentLinks.isUsable.
            return content?.link?.let { ContentLinks.isUsable(it) } ?: false
        }

        // Reading value creates the lazy's value on first use. If the value is not a
        // ViewModelStoreOwner, the cast throws ClassCastException.
        @JvmStatic
        fun getLazyValue(lazy: LazyRef<*>): StoreOwner = lazy.value as StoreOwner

        @JvmStatic
        fun Throwable.addSuppressedException(exception: Throwable) {
            // Throwable.addSuppressed throws IllegalArgumentException when a throwable suppresses
            // itself, so that case is skipped quietly.
            if (this !== exception) {
                addSuppressed(exception)
            }
        }

        @JvmStatic
        fun buildSimpleDescriptor(
            s: String,
            kind: DescriptorKind,
            typeParameters: Array<SerialDescriptor>,
        ): BuiltSerialDescriptor {
            // The empty builder adds no elements, so the descriptor has zero elements and only its
            // type parameters.
            return buildKindDescriptor(s, kind, *typeParameters, builder = EmptyDescriptorBuilder.INSTANCE)
        }

        @JvmStatic
        fun buildKindDescriptor(
            serialName: String,
            kind: DescriptorKind,
            vararg typeParameters: SerialDescriptor,
            builder: ResultFunction): BuiltSerialDescriptor {
            require(!StringUtils.isBlank(serialName)) { "Blank serial names are prohibited" }
            // CLASS descriptors must be built with buildClassSerialDescriptor. Every other kind is
            // allowed here.
            require(kind != StructuralKind.CLASS) {
                "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
            val sdBuilder = ClassDescriptorBuilder(serialName)
            // The builder action must run before the descriptor is created, because the element
            // count is read from the names it adds.
            builder.invoke(sdBuilder)
            return BuiltSerialDescriptor(
                serialName,
                kind,
                sdBuilder.elementNames.size,
                typeParameters.toList(),
                sdBuilder
            )
        }

        @JvmStatic
        fun buildClassSerialDescriptor(
            serialName: String,
            vararg typeParameters: SerialDescriptor,
            builderAction: ResultFunction): BuiltSerialDescriptor {
            // Has the same checks as buildKindDescriptor, except that the kind is always CLASS.
            require(!StringUtils.isBlank(serialName)) { "Blank serial names are prohibited" }
            val builder = ClassDescriptorBuilder(
                serialName
            )

            builderAction.invoke(builder)
            return BuiltSerialDescriptor(
                serialName,
                StructuralKind.CLASS,
                builder.elementNames
                    .size,
                typeParameters.toList(),
                builder
            )
        }

        @JvmStatic
        fun charsetOf(value: ParameterizedHeaderValue): Charset? {
            // A missing charset parameter returns null without any lookup.
            val name = value.parameter("charset")
            var charset: Charset? = null
            if (name != null) {
                try {
                    // Charset.forName throws IllegalCharsetNameException or
                    // UnsupportedCharsetException. Both are IllegalArgumentException subclasses,
                    // so the single catch handles both.
                    charset = Charset.forName(name)
                } catch (e: IllegalArgumentException) {
                    // Unknown or illegal charset names yield null
                }
            }
            return charset
        }

        @JvmStatic
        fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
            // The same reference, including two nulls, compares as equal without calling
            // compareTo.
            if (a === b) {
                return 0
            }
            // Null sorts before any non-null value.
            if (a == null) {
                return -1
            }
            if (b == null) {
                return 1
            }
            // The cast is unchecked. If a and b are different, incomparable types, compareTo may
            // throw ClassCastException.
            @Suppress("UNCHECKED_CAST")
            return (a as Comparable<Any>).compareTo(b)
        }

        @JvmStatic
        fun createPlannerScreen(requestParams: ConnectionRequestParams, enabled: Boolean): PlannerScreen {
            // The unified planner is used only if the USE_UNIFIED_PLANNER setting is true. A
            // missing setting counts as false.
            return if (AppConfig.current.getBoolean("USE_UNIFIED_PLANNER", false)) {
                UnifiedPlannerScreen.newInstance(requestParams, enabled, null)
            } else {
                // The classic screen receives its settings only through the arguments bundle set
                // before it is returned.
                val bundle = ConnectionPlannerScreen.createArguments(requestParams, enabled, false, null, false, true)
                val screen = ConnectionPlannerScreen()
                screen.arguments = bundle
                screen
            }
        }

        @JvmStatic
        fun toExternalContent(content: HCIExternalContent?, common: HCICommon?): ExternalContent? {
            // No content, or content without a main entry, gives null instead of a partial object.
            if (content == null) {
                return null
            }
            val main = content.content ?: return null
            val parsed = ContentParser.parse(main.type, main.content)
            val alternatives = ArrayList<ParsedContent>()
            // Alternatives are parsed in their list order, and an empty list gives an empty
            // result.
            for (alternative in content.contentAlt) {
                alternatives.add(ContentParser.parse(alternative.type, alternative.content))
            }
            // The icon is looked up only when both common and its icon list exist. Otherwise no
            // icon resource is passed.
            val icon = common?.icoL?.let { HciUtils.getItem(it, content.iconX) }
            return ExternalContent(
                parsed,
                alternatives,
                content.text,
                content.textS,
                icon?.res,
                content.provider,
                content.providerName
            )
        }

        @JvmStatic
        fun createNoticeData(type: NoticeType): LocationSearchNotice {
            // The when has no else, so adding a NoticeType value needs a new branch here. Each
            // type maps to a fixed drawable, text resource and flag.
            return when (type) {
                NoticeType.CONTACT_PERMISSION -> LocationSearchNotice(
                    NoticeType.CONTACT_PERMISSION,
                    de.talnolor.android.R.drawable.haf_permission_contact_placeholder,
                    R.string.haf_contact_permission_question,
                    R.string.haf_contact_permission_learn_more,
                    true,
                )

                NoticeType.LOCATION_START_SET -> LocationSearchNotice(
                    NoticeType.LOCATION_START_SET,
                    de.talnolor.android.R.drawable.haf_location_search_notice_select_location,
                    R.string.haf_map_planner_location_hint_start_no_target,
                    0,
                    false,
                )

                NoticeType.LOCATION_TARGET_SET -> LocationSearchNotice(
                    NoticeType.LOCATION_TARGET_SET,
                    de.talnolor.android.R.drawable.haf_location_search_notice_select_location,
                    R.string.haf_map_planner_location_hint_target_no_start,
                    R.string.haf_map_planner_location_hint_allow_location,
                    true,
                )
            }
        }

        @JvmStatic
        fun createViewModelLazy(
            fragment: Fragment,
            viewModelClass: ClassRef,
            storeProducer: ValueProducer,
            extrasProducer: ValueProducer,
            factoryProducer: ValueProducer?
        ): ViewModelLazyRef<*> {
            // Without a factory producer, the fragment's default factory is used. No view model is
            // created until the lazy value is read.
            val producer = factoryProducer ?: DefaultFactoryProducer(fragment)
            return ViewModelLazyRef(viewModelClass, storeProducer, producer, extrasProducer)
        }

        @JvmStatic
        fun viewModelLazy(
            fragment: Fragment,
            viewModelClass: ClassRef,
            storeProducer: ValueProducer,
            factoryProducer: ValueProducer?
        ): ViewModelLazyRef<*> {
            // Fills in the fragment's default creation extras, then hands over to
            // createViewModelLazy.
            return createViewModelLazy(fragment, viewModelClass, storeProducer, DefaultExtrasProducer(fragment), factoryProducer)
        }

        @JvmStatic
        fun getDrawable(context: Context, resId: Int): Drawable? {
            return DrawableManager.get().getDrawable(context, resId)
        }

        @JvmStatic
        fun getLastIndex(list: List<*>): Int {
            // Returns -1 for an empty list.
            return list.size - 1
        }

        @JvmStatic
        fun getLifecycleScope(owner: LifecycleSource): LifecycleCoroutineScopeImpl {
            val lifecycle = owner.lifecycle
            // The scope is tied to the owner's lifecycle, so coroutines in it are cancelled when
            // that lifecycle is destroyed.
            return lifecycle.coroutineScope
        }

        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun md5Hex(s: String): String? {
            val digest = MessageDigest.getInstance("MD5")
            // Uses the platform's default charset, so the same text can give a different hash
            // where the default charset differs.
            digest.update(s.toByteArray(Charset.defaultCharset()))
            val bytes: ByteArray? = digest.digest()
            if (bytes == null) {
                return null
            }
            val builder = StringBuilder(bytes.size * 2)
            // Each byte becomes two uppercase hex digits, high nibble first. For example, 0x3A
            // gives "3A", and the full digest gives 32 characters.
            for (b in bytes) {
                builder.append("0123456789ABCDEF"[(b.toInt() and 0xf0) shr 4])
                builder.append("0123456789ABCDEF"[b.toInt() and 0xf])
            }
            return builder.toString()
        }

        @JvmStatic
        fun getUriForFile(context: Context, file: File): Uri {
            // The authority is the app's package name followed by ".cropper.fileprovider", and
            // every FileProvider call here uses it.
            val authority = context.packageName + ".cropper.fileprovider"
            try {
                Log.i("AIC", "Try get URI for scope storage - content://")
                return FileUris.getUriForFile(context, authority, file)
            } catch (e: Exception) {
                try {
                    Log.e("AIC", e.message.toString())
                    Log.w(
                        "AIC",
                        "ANR Risk -- Copying the file the location cache to avoid 'external-files-path' bug for N+ devices"
                    )
                    // Fallback: copies the file into the CROP_LIB_CACHE folder under the cache
                    // directory, then asks the FileProvider for a URI to the copy.
                    val cacheFolder = File(context.cacheDir, "CROP_LIB_CACHE")
                    val cacheLocation = File(cacheFolder, file.name)
                    var input: FileInputStream? = null
                    var output: FileOutputStream? = null
                    try {
                        input = FileInputStream(file)
                        output = FileOutputStream(cacheLocation)
                        input.copyTo(output)
                        Log.i("AIC", "Completed Android N+ file copy. Attempting to return the cached file")
                        return FileUris.getUriForFile(context, authority, cacheLocation)
                    } catch (copyError: Exception) {
                        Log.e("AIC", copyError.message.toString())
                        Log.i("AIC", "Trying to provide URI manually")
                        // If the copy fails, a content URI string is built by hand from the
                        // authority and the file name.
                        val path = "content://$authority/files/my_images/"
                        Files.createDirectories(Paths.get(path))
                        return Uri.parse(path + file.name)
                    } finally {
                        // Closes both streams on every exit from the copy attempt, including the
                        // return paths.
                        input?.close()
                        output?.close()
                    }
                } catch (fallbackError: Exception) {
                    Log.e("AIC", fallbackError.message.toString())
                    // The external-cache attempt is made only below API 29 and only when an
                    // external cache directory exists.
                    if (Build.VERSION.SDK_INT < 29) {
                        val externalCacheDir = context.externalCacheDir
                        if (externalCacheDir != null) {
                            try {
                                Log.i("AIC", "Use External storage, do not work for OS 29 and above")
                                return Uri.fromFile(File(externalCacheDir.path, file.absolutePath))
                            } catch (externalError: Exception) {
                                Log.e("AIC", externalError.message.toString())
                            }
                        }
                    }
                    Log.i("AIC", "Try get URI using file://")
                    // The last resort is a plain file URI to the original file.
                    return Uri.fromFile(file)
                }
            }
        }

        @JvmStatic
        fun isFromSource(event: MotionEvent, source: Int): Boolean {
            // All bits in source must be set on the event. Sharing just some of them is not
            // enough.
            return (event.source and source) == source
        }

        @JvmStatic
        fun bindNewsItemView(itemView: View, newsItem: RssItem, imageMissingDrawable: Drawable?) {
            // Each view lookup uses ?.run, so a layout without that view simply skips that step.
            itemView.findViewById<ImageView>(R.id.news_item_image)?.run {
                val image = newsItem.image
                // An image that finished loading but has no data counts as failed. It gets the
                // missing-image background and its drawable is cleared.
                if (image != null && image.isDone() && image.data == null) {
                    // Error case
                    setBackgroundResource(R.color.online_image_background_missing)
                    setImageDrawable(null)
                } else {
                    setBackgroundResource(R.color.online_image_background)
                }

                // If we have a valid image, it is shown directly
                // If we have no or an erroneous image, we display the space holder and start loading it
                val drawable = newsItem.image?.toDrawable()
                // When no drawable is available, the placeholder is shown and a download starts in
                // GlobalScope on the IO dispatcher. This happens again on each bind until a
                // drawable is there.
                setImageDrawable(drawable ?: imageMissingDrawable.also {
                    val loader = NewsImageLoader.instance
                    SharedUtils.launch(
                        GlobalScope,
                        CoroutineDispatchers.IO,
                        0,
                        NewsImageDownload(loader, newsItem, context, null),
                        2
                    )
                })
            }

            itemView.findViewById<TextView>(R.id.new_messages_badge)?.run {
                val displayNewMessagesBadge = !newsItem.isVisited
                // Visited items hide the badge with GONE, but its background, text and description
                // are left as they were.
                if (displayNewMessagesBadge) {
                    setBackgroundResource(de.talnolor.android.R.drawable.haf_ic_push_badge_unread)
                    setText(R.string.haf_push_badge_text)
                    setContentDescription(context.getString(R.string.haf_descr_push_new_messages_available))
                }
                visibility = if (displayNewMessagesBadge) View.VISIBLE else View.GONE
            }

            itemView.findViewById<TextView>(R.id.text_title_lines)?.run {
                // fromHtml with flags 0 parses the markup, and toString keeps only the plain text.
                text = Html.fromHtml(newsItem.title, 0).toString()
            }
            itemView.findViewById<TextView>(R.id.news_item_published)?.run {
                text = newsItem.formatPublishDate(context)
            }
            itemView.findViewById<TextView>(R.id.news_item_description)?.run {
                text = Html.fromHtml(newsItem.description, 0).toString()
            }
        }
    }

    override fun apply(key: Any?): Boolean {
        // A non-String key throws ClassCastException here. Null or empty strings give false.
        val s = key as String?
        return !(s == null || s.length == 0)
    }

    override fun createEmptyMap(): Any {
        // Returns a new insertion-ordered map on each call.
        return LinkedHashMap<Any?, Any?>()
    }

}
