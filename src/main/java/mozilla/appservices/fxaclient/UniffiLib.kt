/*
 * Maps, through JNA, the native functions that the bindings call, and JNA finds each one by its
 * exact name, so a Kotlin name or parameter list that differs from the native symbol breaks that
 * call. Every function takes a UniffiRustCallStatus as its last argument; the native side fills it
 * in, and uniffiCheckCallStatus inspects it afterwards. Strings, lists, records, enums and
 * nullable values cross as RustBuffer.ByValue, booleans as Byte, and the account object as a
 * Pointer. Each method takes that pointer as its first argument. Results other than Unit come back
 * in a buffer that the caller reads and then frees.
 */
package mozilla.appservices.fxaclient

import com.sun.jna.Library
import com.sun.jna.Pointer
import mozilla.uniffi.standin.NativeLibraryStandIn

/**
 * The functions of the native fxa_client library that these bindings call. The library is built
 * from Rust for each device and is not part of this build: INSTANCE is the stand-in that answers
 * every call with an error status saying the library is missing, so each binding throws.
 */
internal interface UniffiLib : Library {
    /**
     * Both values are lazy, so nothing is loaded until first use, and Kotlin's default lazy runs
     * each initializer only once even when several threads reach it at the same time.
     */
    companion object {
        /**
         * The first binding call of any kind triggers this load, and every later call reuses the
         * same instance.
         */
        internal val INSTANCE: UniffiLib by lazy {
            NativeLibraryStandIn.load(UniffiLib::class.java, "fxa_client")
        }

        // Frees native objects whose Kotlin wrappers have become unreachable.
        internal val CLEANER: UniffiCleaner by lazy {
            // create picks java.lang.ref.Cleaner when that class exists and the JNA cleaner
            // otherwise.
            UniffiCleaner.create()
        }
    }

    /**
     * The size arrives as a signed Long; RustBuffer.alloc converts its ULong argument with toLong
     * and throws if the returned buffer has no data.
     */
    fun ffi_fxa_client_rustbuffer_alloc(size: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Takes the buffer by value, and its bytes must not be read after this call.
     */
    fun ffi_fxa_client_rustbuffer_free(buf: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The configuration arrives serialized in a buffer, and the result is a pointer to the new
     * native account.
     */
    fun uniffi_fxa_client_fn_constructor_firefoxaccount_new(`config`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Pointer
    fun uniffi_fxa_client_fn_free_firefoxaccount(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Hands back a pointer for the account passed in; lowering an account sends such a fresh
     * reference rather than the wrapper's own pointer.
     */
    fun uniffi_fxa_client_fn_clone_firefoxaccount(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Pointer
    /**
     * params is the whole AuthorizationParameters record in one buffer, and the resulting string
     * also comes back in a buffer.
     */
    fun uniffi_fxa_client_fn_method_firefoxaccount_authorize_code_using_session_token(ptr: Pointer, `params`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_begin_oauth_flow(ptr: Pointer, `scopes`: RustBuffer.ByValue, `entrypoint`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_begin_pairing_flow(ptr: Pointer, `pairingUrl`: RustBuffer.ByValue, `scopes`: RustBuffer.ByValue, `entrypoint`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_check_authorization_status(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_clear_access_token_cache(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_fxa_client_fn_method_firefoxaccount_clear_device_name(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Returns nothing, so a failure shows up only in the status argument.
     */
    fun uniffi_fxa_client_fn_method_firefoxaccount_close_tabs(ptr: Pointer, `targetDeviceId`: RustBuffer.ByValue, `urls`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_fxa_client_fn_method_firefoxaccount_complete_oauth_flow(ptr: Pointer, `code`: RustBuffer.ByValue, `state`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_fxa_client_fn_method_firefoxaccount_disconnect(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_fxa_client_fn_method_firefoxaccount_ensure_capabilities(ptr: Pointer, `supportedCapabilities`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_gather_telemetry(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * ttl is nullable, so it travels in a buffer rather than as a Long like the size passed to
     * rustbuffer_alloc.
     */
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_access_token(ptr: Pointer, `scope`: RustBuffer.ByValue, `ttl`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_attached_clients(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * The auth state comes back as a buffer holding a 4-byte case number, not as a plain int.
     */
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_auth_state(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_connection_success_url(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_current_device_id(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * The boolean travels as one byte.
     */
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_devices(ptr: Pointer, `ignoreCache`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_manage_account_url(ptr: Pointer, `entrypoint`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_manage_devices_url(ptr: Pointer, `entrypoint`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_pairing_authority_url(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_profile(ptr: Pointer, `ignoreCache`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_session_token(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * The buffer holds FxaState's case number and, for Authenticating, the URL after it.
     */
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_state(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_get_token_server_endpoint_url(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_handle_push_message(ptr: Pointer, `payload`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_handle_session_token_change(ptr: Pointer, `sessionToken`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_fxa_client_fn_method_firefoxaccount_initialize_device(ptr: Pointer, `name`: RustBuffer.ByValue, `deviceType`: RustBuffer.ByValue, `supportedCapabilities`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_on_auth_issues(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_fxa_client_fn_method_firefoxaccount_poll_device_commands(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Takes the event serialized in a buffer and returns a state encoded as for get_state.
     */
    fun uniffi_fxa_client_fn_method_firefoxaccount_process_event(ptr: Pointer, `event`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_send_single_tab(ptr: Pointer, `targetDeviceId`: RustBuffer.ByValue, `title`: RustBuffer.ByValue, `url`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_fxa_client_fn_method_firefoxaccount_set_device_name(ptr: Pointer, `displayName`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_fxa_client_fn_method_firefoxaccount_set_push_subscription(ptr: Pointer, `subscription`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * One buffer carries the whole UserData record: three strings and then the boolean.
     */
    fun uniffi_fxa_client_fn_method_firefoxaccount_set_user_data(ptr: Pointer, `userData`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_fxa_client_fn_method_firefoxaccount_simulate_network_error(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_fxa_client_fn_method_firefoxaccount_simulate_permanent_auth_token_issue(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_fxa_client_fn_method_firefoxaccount_simulate_temporary_auth_token_issue(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_fxa_client_fn_method_firefoxaccount_to_json(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Like the other constructor, this takes no account pointer and returns a new one; the data
     * buffer holds the JSON text.
     */
    fun uniffi_fxa_client_fn_constructor_firefoxaccount_from_json(`data`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Pointer
}
