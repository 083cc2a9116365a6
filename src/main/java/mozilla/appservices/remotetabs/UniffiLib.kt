package mozilla.appservices.remotetabs

import com.sun.jna.Library
import com.sun.jna.Pointer
import mozilla.uniffi.standin.NativeLibraryStandIn

/**
 * The functions of the native tabs library that these bindings call. The library is built
 * from Rust for each device and is not part of this build: INSTANCE is the stand-in that answers
 * every call with an error status saying the library is missing, so each binding throws.
 */
internal interface UniffiLib : Library {
    companion object {
        internal val INSTANCE: UniffiLib by lazy {
            NativeLibraryStandIn.load(UniffiLib::class.java, "tabs")
        }

        // Frees native objects whose Kotlin wrappers have become unreachable.
        internal val CLEANER: UniffiCleaner by lazy {
            UniffiCleaner.create()
        }
    }

    fun ffi_tabs_rustbuffer_alloc(size: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun ffi_tabs_rustbuffer_free(buf: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_tabs_fn_free_tabsbridgedengine(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_tabs_fn_method_tabsbridgedengine_apply(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_tabs_fn_method_tabsbridgedengine_ensure_current_sync_id(ptr: Pointer, `newSyncId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_tabs_fn_method_tabsbridgedengine_last_sync(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_tabs_fn_method_tabsbridgedengine_prepare_for_sync(ptr: Pointer, `clientData`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_tabs_fn_method_tabsbridgedengine_reset(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_tabs_fn_method_tabsbridgedengine_reset_sync_id(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_tabs_fn_method_tabsbridgedengine_set_last_sync(ptr: Pointer, `lastSync`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_tabs_fn_method_tabsbridgedengine_set_uploaded(ptr: Pointer, `newTimestamp`: Long, `uploadedIds`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_tabs_fn_method_tabsbridgedengine_store_incoming(ptr: Pointer, `incomingEnvelopesAsJson`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_tabs_fn_method_tabsbridgedengine_sync_finished(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_tabs_fn_method_tabsbridgedengine_sync_id(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_tabs_fn_method_tabsbridgedengine_sync_started(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_tabs_fn_method_tabsbridgedengine_wipe(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_tabs_fn_clone_tabsbridgedengine(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Pointer
}
