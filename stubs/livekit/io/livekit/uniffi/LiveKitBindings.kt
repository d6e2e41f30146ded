// Stand-in for LiveKit's native UniFFI bindings (io.livekit.uniffi), which are not served on Maven
// Central: the delegate interfaces, the types their methods take or return, their converters, the
// JNA callback signatures and vtable structures, and UniffiLib. Only the members the callback-
// interface glue in src/main/java calls. UniffiLib loads no native library: its init functions
// keep the vtable they are given, where the real library would hand it to Rust.
package io.livekit.uniffi

import com.sun.jna.Callback
import com.sun.jna.Pointer
import com.sun.jna.Structure
import com.sun.jna.ptr.IntByReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Unlike a UniFFI-generated object class, which also implements AutoCloseable and frees the Rust
 * object when closed, this stub only holds the handle and offers no method to release it.
 */
class TextStreamReader internal constructor(internal val handle: Long)

class ByteStreamReader internal constructor(internal val handle: Long)

/** Variants are not known here; a list of them is lowered as 1-based i32 variant indexes. */
enum class ClientCapability

/** Its variants are not known here; it is lowered as variant 1 with its message (flat error). */
open class PacketDeliveryException(message: String) : kotlin.Exception(message)

interface IncomingDataStreamManagerDelegate {
    fun onByteStreamOpened(reader: ByteStreamReader, identity: String)
    fun onTextStreamOpened(reader: TextStreamReader, identity: String)
    fun onStreamClosed(streamId: String, identity: String)
}

interface LocalDataTrackManagerDelegate {
    fun onSignalRequest(request: ByteArray)
    fun onPacketsAvailable(packets: List<ByteArray>)
}

interface OutgoingDataStreamManagerDelegate {
    suspend fun onPacketsAvailable(packets: List<ByteArray>)
}

interface RemoteParticipantRegistryDelegate {
    fun remoteClientProtocol(identity: String): Int
    fun remoteCapabilities(identity: String): List<ClientCapability>
    fun remoteIdentities(): List<String>
}

object FfiConverterTypeTextStreamReader {
    fun lift(value: Long): TextStreamReader = TextStreamReader(value)
}

object FfiConverterTypeByteStreamReader {
    fun lift(value: Long): ByteStreamReader = ByteStreamReader(value)
}

/**
 * ClientCapability has no entries in this stub, so every list passed here is empty and lower
 * writes only the i32 count 0, whereas the real enum has variants whose 1-based indexes follow the
 * count.
 */
object FfiConverterSequenceTypeClientCapability {
    fun lower(value: List<ClientCapability>): RustBuffer.ByValue = RustBuffer.write { out ->
        out.writeInt(value.size)
        value.forEach { out.writeInt(it.ordinal + 1) }
    }
}

object FfiConverterTypePacketDeliveryError {
    fun lower(value: PacketDeliveryException): RustBuffer.ByValue = RustBuffer.write { out ->
        out.writeInt(1)
        FfiConverterString.write(value.message ?: "", out)
    }
}

object FfiConverterTypeIncomingDataStreamManagerDelegate {
    val handleMap = UniffiHandleMap<IncomingDataStreamManagerDelegate>()
}

object FfiConverterTypeLocalDataTrackManagerDelegate {
    val handleMap = UniffiHandleMap<LocalDataTrackManagerDelegate>()
}

object FfiConverterTypeOutgoingDataStreamManagerDelegate {
    val handleMap = UniffiHandleMap<OutgoingDataStreamManagerDelegate>()
}

object FfiConverterTypeRemoteParticipantRegistryDelegate {
    val handleMap = UniffiHandleMap<RemoteParticipantRegistryDelegate>()
}

interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0 : Callback {
    fun callback(uniffiHandle: Long, reader: Long, identity: RustBuffer.ByValue, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus)
}

interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1 : Callback {
    fun callback(uniffiHandle: Long, reader: Long, identity: RustBuffer.ByValue, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus)
}

interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2 : Callback {
    fun callback(uniffiHandle: Long, streamId: RustBuffer.ByValue, identity: RustBuffer.ByValue, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus)
}

interface UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0 : Callback {
    fun callback(uniffiHandle: Long, request: RustBuffer.ByValue, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus)
}

interface UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1 : Callback {
    fun callback(uniffiHandle: Long, packets: RustBuffer.ByValue, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus)
}

interface UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0 : Callback {
    fun callback(uniffiHandle: Long, packets: RustBuffer.ByValue, uniffiFutureCallback: UniffiForeignFutureCompleteVoid, uniffiCallbackData: Long, uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct)
}

interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod0 : Callback {
    fun callback(uniffiHandle: Long, identity: RustBuffer.ByValue, uniffiOutReturn: IntByReference, uniffiCallStatus: UniffiRustCallStatus)
}

interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod1 : Callback {
    fun callback(uniffiHandle: Long, identity: RustBuffer.ByValue, uniffiOutReturn: RustBuffer, uniffiCallStatus: UniffiRustCallStatus)
}

interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2 : Callback {
    fun callback(uniffiHandle: Long, uniffiOutReturn: RustBuffer, uniffiCallStatus: UniffiRustCallStatus)
}

// Vtables: free, clone, then the methods by index.
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onByteStreamOpened", "onTextStreamOpened", "onStreamClosed")
open class UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate(
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField var onByteStreamOpened: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0? = null,
    @JvmField var onTextStreamOpened: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1? = null,
    @JvmField var onStreamClosed: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onByteStreamOpened: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0? = null,
        onTextStreamOpened: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1? = null,
        onStreamClosed: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2? = null,
    ) : UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate(uniffiFree, uniffiClone, onByteStreamOpened, onTextStreamOpened, onStreamClosed), Structure.ByValue
}

@Structure.FieldOrder("uniffiFree", "uniffiClone", "onSignalRequest", "onPacketsAvailable")
open class UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate(
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField var onSignalRequest: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0? = null,
    @JvmField var onPacketsAvailable: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onSignalRequest: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0? = null,
        onPacketsAvailable: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1? = null,
    ) : UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate(uniffiFree, uniffiClone, onSignalRequest, onPacketsAvailable), Structure.ByValue
}

@Structure.FieldOrder("uniffiFree", "uniffiClone", "onPacketsAvailable")
open class UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate(
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField var onPacketsAvailable: UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onPacketsAvailable: UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0? = null,
    ) : UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate(uniffiFree, uniffiClone, onPacketsAvailable), Structure.ByValue
}

@Structure.FieldOrder("uniffiFree", "uniffiClone", "remoteClientProtocol", "remoteCapabilities", "remoteIdentities")
open class UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate(
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField var remoteClientProtocol: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod0? = null,
    @JvmField var remoteCapabilities: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod1? = null,
    @JvmField var remoteIdentities: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        remoteClientProtocol: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod0? = null,
        remoteCapabilities: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod1? = null,
        remoteIdentities: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2? = null,
    ) : UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate(uniffiFree, uniffiClone, remoteClientProtocol, remoteCapabilities, remoteIdentities), Structure.ByValue
}

/**
 * Unlike UniFFI's UniffiLib, which is a JNA library bound to the native functions, this object is
 * plain Kotlin: no native code ever receives these vtables, so none of the registered callbacks is
 * ever invoked.
 */
object UniffiLib {
    /** The vtables handed over, by callback interface; holding them keeps the JNA callbacks reachable. */
    val vtables = ConcurrentHashMap<String, Structure>()

    fun uniffi_livekit_uniffi_fn_init_callback_vtable_incomingdatastreammanagerdelegate(vtable: UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate) {
        vtables["incomingdatastreammanagerdelegate"] = vtable
    }

    fun uniffi_livekit_uniffi_fn_init_callback_vtable_localdatatrackmanagerdelegate(vtable: UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate) {
        vtables["localdatatrackmanagerdelegate"] = vtable
    }

    fun uniffi_livekit_uniffi_fn_init_callback_vtable_outgoingdatastreammanagerdelegate(vtable: UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate) {
        vtables["outgoingdatastreammanagerdelegate"] = vtable
    }

    fun uniffi_livekit_uniffi_fn_init_callback_vtable_remoteparticipantregistrydelegate(vtable: UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate) {
        vtables["remoteparticipantregistrydelegate"] = vtable
    }
}
