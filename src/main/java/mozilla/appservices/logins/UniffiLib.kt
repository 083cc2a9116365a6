/*
 * Binds through JNA the native functions that the RustBuffer helpers and the login store calls
 * use. Every function takes a UniffiRustCallStatus as its last argument, and the native side fills
 * it in. Callers go through uniffiRustCall or uniffiRustCallWithError, so a status other than
 * success becomes an exception after the call returns. Arguments and results that are not plain
 * numbers cross as RustBuffer.ByValue, and a store is an opaque Pointer that is passed back in as
 * ptr.
 */
package mozilla.appservices.logins

import com.sun.jna.Library
import com.sun.jna.Pointer
import mozilla.uniffi.standin.NativeLibraryStandIn

/**
 * The functions of the native logins library that these bindings call. The library is built
 * from Rust for each device and is not part of this build: INSTANCE is the stand-in that answers
 * every call with an error status saying the library is missing, so each binding throws.
 */
internal interface UniffiLib : Library {
    companion object {
        /**
         * The library is loaded on first access, not when the class loads, and lazy's default
         * locking means concurrent first calls still share one instance.
         */
        internal val INSTANCE: UniffiLib by lazy {
            NativeLibraryStandIn.load(UniffiLib::class.java, "logins")
        }

        // Frees native objects whose Kotlin wrappers have become unreachable.
        internal val CLEANER: UniffiCleaner by lazy {
            // UniffiCleaner.create picks the cleaner implementation once, on first access.
            UniffiCleaner.create()
        }
    }

    /**
     * The size arrives as a ULong and is passed as a Long; RustBuffer.alloc throws if the returned
     * buffer has no data.
     */
    fun ffi_logins_rustbuffer_alloc(size: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Takes the buffer over, so the caller must not read it again afterwards.
     */
    fun ffi_logins_rustbuffer_free(buf: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The Pointer returned here is what every loginstore function below takes as ptr, until
     * uniffi_logins_fn_free_loginstore releases it.
     */
    fun uniffi_logins_fn_constructor_loginstore_new(`path`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Pointer
    fun uniffi_logins_fn_free_loginstore(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_logins_fn_method_loginstore_add(ptr: Pointer, `login`: RustBuffer.ByValue, `encryptionKey`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_logins_fn_method_loginstore_add_or_update(ptr: Pointer, `login`: RustBuffer.ByValue, `encryptionKey`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * The Byte result carries the Boolean that LoginStoreInterface.delete returns.
     */
    fun uniffi_logins_fn_method_loginstore_delete(ptr: Pointer, `id`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte
    fun uniffi_logins_fn_method_loginstore_find_login_to_update(ptr: Pointer, `look`: RustBuffer.ByValue, `encryptionKey`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_logins_fn_method_loginstore_get(ptr: Pointer, `id`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_logins_fn_method_loginstore_get_by_base_domain(ptr: Pointer, `baseDomain`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_logins_fn_method_loginstore_list(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Functions with a Unit result report success or failure only through the status argument.
     */
    fun uniffi_logins_fn_method_loginstore_register_with_sync_manager(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_logins_fn_method_loginstore_reset(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_logins_fn_method_loginstore_touch(ptr: Pointer, `id`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_logins_fn_clone_loginstore(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Pointer
    fun uniffi_logins_fn_method_loginstore_update(ptr: Pointer, `id`: RustBuffer.ByValue, `login`: RustBuffer.ByValue, `encryptionKey`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_logins_fn_method_loginstore_wipe_local(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
}
