// Stand-in for the UniFFI runtime part of LiveKit's native bindings (io.livekit.uniffi), which are
// not served on Maven Central. Only the members the callback-interface glue in src/main/java calls.
// Buffers follow UniFFI's wire format: big-endian, i32 length-prefixed strings, bytes and sequences
// (a top-level string is its UTF-8 bytes); the bytes live in JNA Memory, as no native library is here.
package io.livekit.uniffi

import com.sun.jna.Callback
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue

    fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    internal fun bytes(): ByteBuffer = ByteBuffer.wrap(data?.getByteArray(0, len.toInt()) ?: ByteArray(0))

    companion object {
        internal fun from(bytes: ByteArray): ByValue = ByValue().apply {
            if (bytes.isNotEmpty()) data = Memory(bytes.size.toLong()).also { it.write(0, bytes, 0, bytes.size) }
            capacity = bytes.size.toLong()
            len = bytes.size.toLong()
        }

        internal fun write(body: (DataOutputStream) -> Unit): ByValue {
            val out = ByteArrayOutputStream()
            body(DataOutputStream(out))
            return from(out.toByteArray())
        }
    }
}

@Structure.FieldOrder("code", "error_buf")
open class UniffiRustCallStatus : Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    class ByValue : UniffiRustCallStatus(), Structure.ByValue

    companion object {
        fun create(code: Byte, errorBuf: RustBuffer.ByValue): ByValue =
            ByValue().also { it.code = code; it.error_buf = errorBuf }
    }
}

class InternalException(message: String) : kotlin.Exception(message)

/** Handles given to Rust for Kotlin objects; 0 is never a handle. */
class UniffiHandleMap<T : Any> {
    private val map = ConcurrentHashMap<Long, T>()
    private val counter = AtomicLong(1)

    fun insert(obj: T): Long = counter.getAndIncrement().also { map[it] = obj }

    fun get(handle: Long): T = map[handle] ?: throw InternalException("UniffiHandleMap.get: invalid handle $handle")

    fun clone(handle: Long): Long = insert(get(handle))

    fun remove(handle: Long): T = map.remove(handle) ?: throw InternalException("UniffiHandleMap.remove: invalid handle $handle")
}

interface UniffiCallbackInterfaceFree : Callback {
    fun callback(handle: Long)
}

interface UniffiCallbackInterfaceClone : Callback {
    fun callback(handle: Long): Long
}

object FfiConverterString {
    /**
     * This lift copies the bytes but never frees the buffer, unlike UniFFI's generated converters,
     * which free the RustBuffer once it has been read.
     */
    fun lift(value: RustBuffer.ByValue): String = String(value.bytes().array(), Charsets.UTF_8)

    fun lower(value: String): RustBuffer.ByValue = RustBuffer.from(value.toByteArray(Charsets.UTF_8))

    internal fun write(value: String, out: DataOutputStream) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        out.writeInt(bytes.size)
        out.write(bytes)
    }
}

object FfiConverterInt {
    fun lower(value: Int): Int = value
}

object FfiConverterByteArray {
    /**
     * Bytes left over after the length-prefixed array are silently ignored in this stub, and the
     * buffer is not freed; UniFFI's lift from a RustBuffer throws if unread data remains and frees
     * it afterwards.
     */
    fun lift(value: RustBuffer.ByValue): ByteArray = read(value.bytes())

    internal fun read(buf: ByteBuffer): ByteArray = ByteArray(buf.getInt()).also { buf.get(it) }
}

object FfiConverterSequenceString {
    fun lower(value: List<String>): RustBuffer.ByValue = RustBuffer.write { out ->
        out.writeInt(value.size)
        value.forEach { FfiConverterString.write(it, out) }
    }
}

object FfiConverterSequenceTypeBytes {
    /**
     * As in FfiConverterByteArray.lift, trailing bytes after the last element are not checked and
     * the buffer is not freed, unlike UniFFI.
     */
    fun lift(value: RustBuffer.ByValue): List<ByteArray> {
        val buf = value.bytes()
        return List(buf.getInt()) { FfiConverterByteArray.read(buf) }
    }
}

// Async callback methods: the outcome goes back through a completion callback; the job is kept
// under a handle until Rust drops the future, which cancels it.
@Structure.FieldOrder("callStatus")
open class UniffiForeignFutureResultVoid(
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureResultVoid(callStatus), Structure.ByValue
}

interface UniffiForeignFutureCompleteVoid : Callback {
    fun callback(callbackData: Long, result: UniffiForeignFutureResultVoid.UniffiByValue)
}

interface UniffiForeignFutureDroppedCallback : Callback {
    fun callback(handle: Long)
}

@Structure.FieldOrder("handle", "free")
class UniffiForeignFutureDroppedCallbackStruct(
    @JvmField var handle: Long = 0,
    @JvmField var free: UniffiForeignFutureDroppedCallback? = null,
) : Structure() {
    fun uniffiSetValue(other: UniffiForeignFutureDroppedCallbackStruct) {
        handle = other.handle
        free = other.free
    }
}

val uniffiForeignFutureHandleMap = UniffiHandleMap<kotlinx.coroutines.Job>()

object uniffiForeignFutureDroppedCallbackImpl : UniffiForeignFutureDroppedCallback {
    override fun callback(handle: Long) {
        uniffiForeignFutureHandleMap.remove(handle).cancel()
    }
}
