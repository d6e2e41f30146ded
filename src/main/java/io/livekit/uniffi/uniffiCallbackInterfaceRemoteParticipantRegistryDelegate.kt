/*
 * Lets native code call into a Kotlin RemoteParticipantRegistryDelegate through a table of
 * callback objects. Each method callback finds the Kotlin object by its handle in the handle map,
 * lifts its arguments from RustBuffers, calls the delegate and lowers the result into the out
 * parameter. An Exception sets an error status carrying the stack trace as a string. The free and
 * clone callbacks add and remove handle map entries, and register passes the whole table to the
 * native library.
 */
package io.livekit.uniffi

import com.sun.jna.ptr.IntByReference

internal object uniffiCallbackInterfaceRemoteParticipantRegistryDelegate {
    internal object remoteClientProtocol: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `identity`: RustBuffer.ByValue,
            `uniffiOutReturn`: IntByReference,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            // The handle is the key under which the Kotlin delegate was stored in the handle map,
            // so the native side refers to the object only by this number.
            val uniffiObj = FfiConverterTypeRemoteParticipantRegistryDelegate.handleMap.get(uniffiHandle)
            // The call is wrapped in a lambda so that a failure in lifting the identity string, or
            // in the delegate itself, is caught by the try below.
            val makeCall = { ->
                uniffiObj.`remoteClientProtocol`(FfiConverterString.lift(`identity`))
            }
            // This runs only when makeCall returns normally, so on an error the out parameter is
            // never written.
            val writeReturn = { value: Int -> `uniffiOutReturn`.setValue(FfiConverterInt.lower(value)) }

            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Building the trace string is guarded too, so a failure there sends an empty
                // message instead of throwing out of the callback.
                val err = try { e.stackTraceToString() } catch (_: Throwable) { "" }
                // 2 marks an unexpected error for the native side
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(err)
            }
        }
    }
    internal object remoteCapabilities: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod1 {
        override fun callback(
            `uniffiHandle`: Long,
            `identity`: RustBuffer.ByValue,
            `uniffiOutReturn`: RustBuffer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeRemoteParticipantRegistryDelegate.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`remoteCapabilities`(FfiConverterString.lift(`identity`))
            }
            // The list of capabilities goes back as one serialized sequence buffer written into
            // the caller's RustBuffer.
            val writeReturn = { value: List<ClientCapability> -> `uniffiOutReturn`.setValue(FfiConverterSequenceTypeClientCapability.lower(value)) }

            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                val err = try { e.stackTraceToString() } catch (_: Throwable) { "" }
                // 2 marks an unexpected error for the native side
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(err)
            }
        }
    }
    internal object remoteIdentities: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2 {
        override fun callback(
            `uniffiHandle`: Long,
            `uniffiOutReturn`: RustBuffer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeRemoteParticipantRegistryDelegate.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`remoteIdentities`()
            }
            // The identities go back as a single serialized sequence of strings.
            val writeReturn = { value: List<String> -> `uniffiOutReturn`.setValue(FfiConverterSequenceString.lower(value)) }

            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                val err = try { e.stackTraceToString() } catch (_: Throwable) { "" }
                // 2 marks an unexpected error for the native side
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(err)
            }
        }
    }
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Runs when the native side drops its reference, and takes the delegate out of the
            // handle map.
            FfiConverterTypeRemoteParticipantRegistryDelegate.handleMap.remove(handle)
        }
    }
    internal object uniffiClone: UniffiCallbackInterfaceClone {
        @Throws(InternalException::class)
        override fun callback(handle: Long): Long {
            // Gives the native side a handle from the handle map for another reference to the same
            // delegate, and each handle is released later through uniffiFree.
            return FfiConverterTypeRemoteParticipantRegistryDelegate.handleMap.clone(handle)
        }
    }
    /**
     * The arguments are positional, so they must follow the native struct's layout: free, then
     * clone, then the three methods in Method0 to Method2 order.
     */
    internal var vtable = UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate.UniffiByValue(
        uniffiFree,
        uniffiClone,
        `remoteClientProtocol`,
        `remoteCapabilities`,
        `remoteIdentities`,
    )

    // Hands the callback vtable to the native library
    internal fun register(lib: UniffiLib) {
        lib.`uniffi_livekit_uniffi_fn_init_callback_vtable_remoteparticipantregistrydelegate`(vtable)
    }
}
