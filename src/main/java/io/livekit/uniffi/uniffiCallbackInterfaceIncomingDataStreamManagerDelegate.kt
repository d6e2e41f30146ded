/*
 * Lets the native Rust side call into Kotlin implementations of the incoming data stream delegate,
 * which Rust knows only as Long handles into
 * FfiConverterTypeIncomingDataStreamManagerDelegate.handleMap. Each method callback resolves its
 * handle to the Kotlin object, lifts the raw FFI arguments into Kotlin values and invokes the
 * matching delegate method. Any exception is reported through the UniffiRustCallStatus. The free
 * and clone callbacks manage handle lifetimes in the same map, and all five objects are packed
 * into one vtable that register passes to the native library.
 */
package io.livekit.uniffi

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceIncomingDataStreamManagerDelegate {
    /**
     * Rust calls this when it drops a handle; removing the entry releases the map's reference to
     * the Kotlin delegate for that handle.
     */
    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeIncomingDataStreamManagerDelegate.handleMap.remove(handle)
        }
    }

    /**
     * Asks the map for a further handle to the same entry so Rust can hold another reference; an
     * InternalException from the map is declared to propagate.
     */
    internal object uniffiClone : UniffiCallbackInterfaceClone {
        @Throws(InternalException::class)
        override fun callback(handle: Long): Long =
            FfiConverterTypeIncomingDataStreamManagerDelegate.handleMap.clone(handle)
    }
    /**
     * Rust passes the reader as a Long handle and the sender identity as a RustBuffer; both are
     * lifted into Kotlin types before the delegate is called.
     */
    internal object onByteStreamOpened : UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0 {
        override fun callback(
            uniffiHandle: Long,
            reader: Long,
            identity: RustBuffer.ByValue,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            // The lookup sits outside the try block, so only failures while lifting arguments or
            // inside the delegate call are turned into an error status.
            val uniffiObj = FfiConverterTypeIncomingDataStreamManagerDelegate.handleMap.get(uniffiHandle)
            fun makeCall() =
                uniffiObj.onByteStreamOpened(
                    FfiConverterTypeByteStreamReader.lift(reader),
                    FfiConverterString.lift(identity),
                )
            // The delegate returns Unit, so nothing is placed in uniffiOutReturn and writeReturn
            // just discards the result.
            val writeReturn = { _: Unit -> }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report the failure to Rust as an unexpected error with the exception's description
                val message = try {
                    // If building the stack trace text itself throws, an empty message is sent so
                    // the status is still set.
                    e.stackTraceToString()
                } catch (t: Throwable) {
                    ""
                }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(message)
            }
        }
    }
    /**
     * Same flow as onByteStreamOpened, except the reader handle is lifted as a TextStreamReader.
     */
    internal object onTextStreamOpened : UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1 {
        override fun callback(
            uniffiHandle: Long,
            reader: Long,
            identity: RustBuffer.ByValue,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeIncomingDataStreamManagerDelegate.handleMap.get(uniffiHandle)
            fun makeCall() =
                uniffiObj.onTextStreamOpened(
                    FfiConverterTypeTextStreamReader.lift(reader),
                    FfiConverterString.lift(identity),
                )
            val writeReturn = { _: Unit -> }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report the failure to Rust as an unexpected error with the exception's description
                val message = try {
                    e.stackTraceToString()
                } catch (t: Throwable) {
                    ""
                }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(message)
            }
        }
    }
    /**
     * Both arguments arrive as RustBuffers and are lifted to Strings, the stream id and the sender
     * identity, before onStreamClosed is called.
     */
    internal object onStreamClosed : UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2 {
        override fun callback(
            uniffiHandle: Long,
            streamId: RustBuffer.ByValue,
            identity: RustBuffer.ByValue,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeIncomingDataStreamManagerDelegate.handleMap.get(uniffiHandle)
            fun makeCall() =
                uniffiObj.onStreamClosed(
                    FfiConverterString.lift(streamId),
                    FfiConverterString.lift(identity),
                )
            val writeReturn = { _: Unit -> }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report the failure to Rust as an unexpected error with the exception's description
                val message = try {
                    e.stackTraceToString()
                } catch (t: Throwable) {
                    ""
                }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(message)
            }
        }
    }

    /**
     * The argument order must match the native vtable layout: free, clone, then the three methods
     * in order; a mismatch would route Rust calls to the wrong callback.
     */
    internal var vtable = UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate.UniffiByValue(
        uniffiFree,
        uniffiClone,
        onByteStreamOpened, onTextStreamOpened, onStreamClosed
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_livekit_uniffi_fn_init_callback_vtable_incomingdatastreammanagerdelegate(vtable)
    }
}
