/*
 * Lets Rust call into a Kotlin delegate for local data tracks. Each call passes a handle, which is
 * used to fetch the delegate from the converter's handle map. The byte buffers are then turned
 * into Kotlin values, and the delegate method runs at once on the calling thread. An exception is
 * written into the call status instead of crossing the native boundary. Rust can only call these
 * functions after the vtable has been passed to it through register.
 */
package io.livekit.uniffi

import com.sun.jna.Pointer

// Put the implementation in an object so we don't pollute the top-level namespace
internal object uniffiCallbackInterfaceLocalDataTrackManagerDelegate {
    internal object onSignalRequest : UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0 {
        override fun callback(`uniffiHandle`: Long, `request`: RustBuffer.ByValue, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus) {
            // The lookup runs before the try, so a failed lookup is not turned into a call status
            // here.
            val uniffiObj = FfiConverterTypeLocalDataTrackManagerDelegate.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`onSignalRequest`(
                    FfiConverterByteArray.lift(request),
                )
            }
            // The delegate returns Unit, so uniffiOutReturn is never written.
            val writeReturn = { _: Unit -> Unit }
            // Only Exception is caught; an Error thrown by the delegate leaves the callback.
            try {
                writeReturn(makeCall())
            } catch (e: kotlin.Exception) {
                // Report the failure to Rust as an unexpected error carrying the stack trace
                val err = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(err)
            }
        }
    }

    internal object onPacketsAvailable : UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1 {
        override fun callback(`uniffiHandle`: Long, `packets`: RustBuffer.ByValue, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypeLocalDataTrackManagerDelegate.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`onPacketsAvailable`(
                    FfiConverterSequenceTypeBytes.lift(packets),
                )
            }
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: kotlin.Exception) {
                // Report the failure to Rust as an unexpected error carrying the stack trace
                val err = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(err)
            }
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Removes the map's entry for this handle, so that handle can no longer be used to
            // reach the delegate.
            FfiConverterTypeLocalDataTrackManagerDelegate.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        @Throws(InternalException::class)
        override fun callback(handle: Long) : Long {
            // Rust keeps the handle returned here as its own, separate reference.
            return FfiConverterTypeLocalDataTrackManagerDelegate.handleMap.clone(handle)
        }
    }

    /**
     * The entries are passed by position, so their order must match the UniffiByValue constructor.
     */
    internal var vtable = UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate.UniffiByValue(
        uniffiFree,
        uniffiClone,
        onSignalRequest,
        onPacketsAvailable,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        // Hands the vtable to the native library.
        lib.uniffi_livekit_uniffi_fn_init_callback_vtable_localdatatrackmanagerdelegate(vtable)
    }
}
