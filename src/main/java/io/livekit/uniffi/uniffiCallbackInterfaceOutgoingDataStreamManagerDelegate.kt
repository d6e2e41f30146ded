/*
 * Lets Rust call a suspending Kotlin delegate that receives outgoing data stream packets. The
 * callback starts a coroutine and returns at once. When the coroutine ends, it reports the result
 * through uniffiFutureCallback, tagged with uniffiCallbackData. The job is stored in
 * uniffiForeignFutureHandleMap, and a dropped-callback struct is written back to Rust under the
 * job's handle. PacketDeliveryException is sent as a typed error with code 1, and any other
 * Exception as a string with code 2.
 */
package io.livekit.uniffi

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Put the implementation in an object so we don't pollute the top-level namespace
internal object uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate {
    internal object onPacketsAvailable : UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0 {
        override fun callback(`uniffiHandle`: Long, `packets`: RustBuffer.ByValue, uniffiFutureCallback: UniffiForeignFutureCompleteVoid, uniffiCallbackData: Long, uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct) {
            val uniffiObj = FfiConverterTypeOutgoingDataStreamManagerDelegate.handleMap.get(uniffiHandle)
            // The packets are lifted only when this lambda runs inside the coroutine, not before
            // the callback returns.
            val makeCall = suspend { uniffiObj.`onPacketsAvailable`(
                    FfiConverterSequenceTypeBytes.lift(packets),
            ) }
            // Success sends a fresh call status; JNA's write() copies the struct into native
            // memory before Rust reads it.
            val uniffiHandleSuccess = { _: Unit ->
                val uniffiResult = UniffiForeignFutureResultVoid.UniffiByValue(UniffiRustCallStatus.ByValue())
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureResultVoid.UniffiByValue(callStatus))
            }
            // Any Exception thrown inside is caught, so only these two error paths report failure
            // to Rust.
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: kotlin.Exception) {
                    // Known errors are lowered as such, anything else is reported as an unexpected error
                    if (e is PacketDeliveryException) {
                        uniffiHandleError(UniffiRustCallStatus.create(1.toByte(), FfiConverterTypePacketDeliveryError.lower(e)))
                    } else {
                        // Unlike the synchronous callbacks, this sends e.toString() rather than
                        // the stack trace.
                        uniffiHandleError(UniffiRustCallStatus.create(2.toByte(), FfiConverterString.lower(e.toString())))
                    }
                }
            }
            // The map key is the handle that Rust gets back for this job.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            // Fills the out-struct supplied by Rust, pairing the job handle with the drop handler.
            uniffiOutDroppedCallback.uniffiSetValue(UniffiForeignFutureDroppedCallbackStruct(handle, uniffiForeignFutureDroppedCallbackImpl))
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Removes the map's entry for this handle.
            FfiConverterTypeOutgoingDataStreamManagerDelegate.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        @Throws(InternalException::class)
        override fun callback(handle: Long) : Long {
            return FfiConverterTypeOutgoingDataStreamManagerDelegate.handleMap.clone(handle)
        }
    }

    /**
     * The entries are passed by position and must follow the order of the UniffiByValue
     * constructor.
     */
    internal var vtable = UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate.UniffiByValue(
        uniffiFree,
        uniffiClone,
        onPacketsAvailable,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        // Registers the vtable with the native library.
        lib.uniffi_livekit_uniffi_fn_init_callback_vtable_outgoingdatastreammanagerdelegate(vtable)
    }
}
