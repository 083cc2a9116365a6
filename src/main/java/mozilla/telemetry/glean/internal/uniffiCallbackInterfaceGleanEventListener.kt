/*
 * Lets native Rust code call a Kotlin event listener. The handle Rust passes is looked up in
 * FfiConverterTypeGleanEventListener.handleMap, the string argument is lifted, and the listener's
 * onEventRecorded runs. Any Exception becomes status code 2, with its text lowered into error_buf.
 * uniffiFree drops the handle from that map, and register hands the vtable of both callbacks to
 * the library.
 */
package mozilla.telemetry.glean.internal

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceGleanEventListener {
    internal object onEventRecorded : UniffiCallbackInterfaceGleanEventListenerMethod0 {
        override fun callback(
            uniffiHandle: Long,
            `id`: RustBuffer.ByValue,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeGleanEventListener.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`onEventRecorded`(
                    FfiConverterString.lift(`id`),
                )
            }
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf =
                    FfiConverterString.lower(e.toString())
            }
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long,) {
            FfiConverterTypeGleanEventListener.handleMap.remove(handle)
        }
    }

    /**
     * Arguments are positional, so their order must match the vtable structure's field order.
     */
    internal var vtable =
        UniffiVTableCallbackInterfaceGleanEventListener.UniffiByValue(
            onEventRecorded,
            uniffiFree,
        )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_glean_core_fn_init_callback_vtable_gleaneventlistener(vtable)
    }
}
