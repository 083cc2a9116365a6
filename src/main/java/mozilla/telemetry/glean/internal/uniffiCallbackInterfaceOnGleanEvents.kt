/*
 * Routes Rust-side calls on the OnGleanEvents callback interface to a Kotlin object. Each callback
 * object resolves the handle through FfiConverterTypeOnGleanEvents.handleMap and invokes the
 * matching method. It then writes any result through the out parameter and reports failure in the
 * call status. triggerUpload, cancelUploads and shutdown report a CallbackException as code 1,
 * lowered by FfiConverterTypeCallbackError. Every other Exception, including any from
 * initializeFinished or startMetricsPingScheduler, becomes code 2 with its toString text.
 * uniffiFree drops a handle from the map, and register passes the assembled vtable to the library.
 */
package mozilla.telemetry.glean.internal

import com.sun.jna.Pointer
import com.sun.jna.ptr.ByteByReference

internal object uniffiCallbackInterfaceOnGleanEvents {
    internal object initializeFinished : UniffiCallbackInterfaceOnGleanEventsMethod0 {
        override fun callback(
            uniffiHandle: Long,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeOnGleanEvents.handleMap.get(uniffiHandle)
            // Wrapping the call in a lambda keeps both the invocation and the writing of its
            // result inside the try below.
            val makeCall = { ->
                uniffiObj.`initializeFinished`()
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

    internal object triggerUpload : UniffiCallbackInterfaceOnGleanEventsMethod1 {
        override fun callback(
            uniffiHandle: Long,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeOnGleanEvents.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`triggerUpload`()
            }
            // A Unit result has nothing to write back. Only startMetricsPingScheduler fills its
            // out parameter.
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // A CallbackException is kept typed and lowered as a CallbackError value rather
                // than flattened to text, and the status code tells the two encodings of error_buf
                // apart.
                if (e is CallbackException) {
                    uniffiCallStatus.code = 1
                    uniffiCallStatus.error_buf =
                        FfiConverterTypeCallbackError.lower(e)
                } else {
                    uniffiCallStatus.code = 2
                    uniffiCallStatus.error_buf =
                        FfiConverterString.lower(e.toString())
                }
            }
        }
    }

    internal object startMetricsPingScheduler : UniffiCallbackInterfaceOnGleanEventsMethod2 {
        override fun callback(
            uniffiHandle: Long,
            uniffiOutReturn: ByteByReference,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeOnGleanEvents.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`startMetricsPingScheduler`()
            }
            // The Boolean is lowered to one byte and stored into the ByteByReference that the Rust
            // side passed in.
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // This method has no CallbackException branch, so every Exception is reported as
                // code 2 text. The out byte stays untouched because writeReturn runs only after
                // makeCall returns.
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf =
                    FfiConverterString.lower(e.toString())
            }
        }
    }

    internal object cancelUploads : UniffiCallbackInterfaceOnGleanEventsMethod3 {
        override fun callback(
            uniffiHandle: Long,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeOnGleanEvents.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`cancelUploads`()
            }
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                if (e is CallbackException) {
                    uniffiCallStatus.code = 1
                    uniffiCallStatus.error_buf =
                        FfiConverterTypeCallbackError.lower(e)
                } else {
                    uniffiCallStatus.code = 2
                    uniffiCallStatus.error_buf =
                        FfiConverterString.lower(e.toString())
                }
            }
        }
    }

    internal object shutdown : UniffiCallbackInterfaceOnGleanEventsMethod4 {
        override fun callback(
            uniffiHandle: Long,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeOnGleanEvents.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`shutdown`()
            }
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                if (e is CallbackException) {
                    uniffiCallStatus.code = 1
                    uniffiCallStatus.error_buf =
                        FfiConverterTypeCallbackError.lower(e)
                } else {
                    uniffiCallStatus.code = 2
                    uniffiCallStatus.error_buf =
                        FfiConverterString.lower(e.toString())
                }
            }
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long,) {
            // Removing the entry ends this map's hold on the Kotlin object for that handle, so
            // later lookups with it no longer find the object.
            FfiConverterTypeOnGleanEvents.handleMap.remove(handle)
        }
    }

    /**
     * Arguments are positional and must follow the field order of
     * UniffiVTableCallbackInterfaceOnGleanEvents. Reordering them would dispatch a Rust call to
     * the wrong method. Holding the structure in this object's field keeps its JNA callback
     * objects reachable.
     */
    internal var vtable =
        UniffiVTableCallbackInterfaceOnGleanEvents.UniffiByValue(
            initializeFinished,
            triggerUpload,
            startMetricsPingScheduler,
            cancelUploads,
            shutdown,
            uniffiFree,
        )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_glean_core_fn_init_callback_vtable_ongleanevents(vtable)
    }
}
