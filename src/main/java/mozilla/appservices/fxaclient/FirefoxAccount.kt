package mozilla.appservices.fxaclient

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import mozilla.appservices.sync15.DeviceType
import mozilla.appservices.sync15.FfiConverterTypeDeviceType

open class FirefoxAccount: Disposable, AutoCloseable, FirefoxAccountInterface {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // Registers the native free with the cleaner. It runs either when clean() is called, after
        // the call count drops to zero, or when this wrapper becomes unreachable. The action holds
        // only the pointer, never this wrapper.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any attempt to actually
     * use an object constructed this way will fail as there is no connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // A fake instance has no native object. Any method that reaches uniffiClonePointer fails
        // on pointer!! with a NullPointerException.
        this.pointer = null
        // At this point `pointer` is the property just set to null, so the clean action receives
        // null and its run() frees nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * The native constructor returns a new pointer, which is handed to the primary constructor so
     * that cleanup is registered the same way as for any other instance.
     */
    constructor(`config`: FxaConfig) :
        this(
    uniffiRustCall() { status ->
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_constructor_firefoxaccount_new(
        FfiConverterTypeFxaConfig.lower(`config`),status)
}
    )

    /**
     * Null only for instances built with NoPointer. Calls never pass this value directly; each
     * call gets a clone from uniffiClonePointer.
     */
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Guards destroy so the initial count of 1 is released at most once, however many times
     * destroy or close are called.
     */
    private val wasDestroyed = AtomicBoolean(false)
    /**
     * Starts at 1 for this wrapper's own reference, and each in-flight call adds one. For example,
     * at rest the count is 1. Two concurrent calls raise it to 3, and destroy lowers it to 2. The
     * calls then finish, bringing it to 1 and then 0, and the last one to finish frees the native
     * object.
     */
    private val callCounter = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached only when no call is in flight. Otherwise the last running call's
                // finally block does the clean.
                cleanable.clean()
            }
        }
    }

    /**
     * Delegates to destroy, so `use { }` and explicit destroy() share one release path. Calling
     * both is harmless.
     */
    @Synchronized
    override fun close() {
        // A second call to close or destroy is a no-op because of wasDestroyed.
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // Zero means the native object is already freed or about to be, so no new call may
            // start.
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Stops c + 1 from wrapping to a negative count, which would defeat the zero check
            // above.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives its own cloned handle. The stored pointer stays reserved for the
            // clean action.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Frees here only if destroy ran while this call was in flight.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * Must not touch the wrapper: by the time the cleaner runs this, the wrapper may already
         * be unreachable.
         */
        override fun run() {
            // A null pointer comes from the NoPointer constructor, and there is nothing to free.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_fxa_client_fn_free_firefoxaccount(ptr, status)
                }
            }
        }
    }

    /**
     * Needs a live pointer: throws NullPointerException on a fake instance. Call it only inside
     * callWithPointer, so the object cannot be freed while the clone is taken.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_fxa_client_fn_clone_firefoxaccount(pointer!!, status)
        }
    }

    /**
     * Authenticate using a session token
     *
     * @return authentication redirect URL
     */
    @Throws(FxaException::class)override fun `authorizeCodeUsingSessionToken`(`params`: AuthorizationParameters): String {
            // The native call runs inside callWithPointer so the object cannot be freed mid-call.
            // The returned buffer is converted by lift after the counter is released.
            return FfiConverterString.lift(
        callWithPointer {
    // An error status reported by the native side is mapped through FxaException.ErrorHandler and
    // thrown as FxaException.
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_authorize_code_using_session_token(
        it,
        FfiConverterTypeAuthorizationParameters.lower(`params`),status)
}
}
    )
    }
    

    /**
     * Starts a new OAuth authorization flow for the signed in user and
     * returns a URL that the caller should open in a webview.
     *
     * Once the user has confirmed the authorization grant, the caller must
     * extract the `code` and `state` query parameters and call
     * `completeOauthFlow` to complete the flow.
     */
    @Throws(FxaException::class)override fun `beginOauthFlow`(`scopes`: List<String>, `entrypoint`: String): String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_begin_oauth_flow(
        it,
        FfiConverterSequenceString.lower(`scopes`),
        FfiConverterString.lower(`entrypoint`),status)
}
}
    )
    }
    

    /**
     * Starts a pairing flow and returns a URL that the caller should open.
     */
    @Throws(FxaException::class)override fun `beginPairingFlow`(`pairingUrl`: String, `scopes`: List<String>, `entrypoint`: String): String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_begin_pairing_flow(
        it,
        FfiConverterString.lower(`pairingUrl`),
        FfiConverterSequenceString.lower(`scopes`),
        FfiConverterString.lower(`entrypoint`),status)
}
}
    )
    }
    

    /**
     * Check whether user is authorized using our refresh token.
     */
    @Throws(FxaException::class)override fun `checkAuthorizationStatus`(): AuthorizationInfo {
            return FfiConverterTypeAuthorizationInfo.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_check_authorization_status(
        it,status)
}
}
    )
    }
    

    /**
     * Clear the cached access tokens.
     */
    override fun `clearAccessTokenCache`() =
    callWithPointer {
    // Uses uniffiRustCall without an error handler, matching the absence of a declared
    // FxaException on this method.
    uniffiRustCall() { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_clear_access_token_cache(
        it,status)
}
}
    

    /**
     * Clear the device name.
     */
    @Throws(FxaException::class)override fun `clearDeviceName`() =
    callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_clear_device_name(
        it,status)
}
}
    

    /**
     * Close remote tabs.
     *
     * @param targetDeviceId The target Device ID
     * @param urls The list of tab urls to close.
     */
    @Throws(FxaException::class)override fun `closeTabs`(`targetDeviceId`: String, `urls`: List<String>) =
    callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_close_tabs(
        it,
        FfiConverterString.lower(`targetDeviceId`),
        FfiConverterSequenceString.lower(`urls`),status)
}
}
    

    /**
     * Finish an in-flight OAuth flow.
     *
     * @param code OAuth code string obtained from redirect
     * @param state OAuth state string controlled by the client
     */
    @Throws(FxaException::class)override fun `completeOauthFlow`(`code`: String, `state`: String) =
    callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_complete_oauth_flow(
        it,
        FfiConverterString.lower(`code`),
        FfiConverterString.lower(`state`),status)
}
}
    

    /**
     * Disconnect from the user's account.
     */
    override fun `disconnect`() =
    callWithPointer {
    // Declares no FxaException, so failures are not mapped to FxaException here.
    uniffiRustCall() { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_disconnect(
        it,status)
}
}
    

    /**
     * Checks to see if the profile and device capabilities are aligned and if the status
     * and device registration are valid.
     */
    @Throws(FxaException::class)override fun `ensureCapabilities`(`supportedCapabilities`: List<DeviceCapability>): LocalDevice {
            return FfiConverterTypeLocalDevice.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_ensure_capabilities(
        it,
        FfiConverterSequenceTypeDeviceCapability.lower(`supportedCapabilities`),status)
}
}
    )
    }
    

    /**
     * Gather all the telemetry related to FxA.
     */
    @Throws(FxaException::class)override fun `gatherTelemetry`(): String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_gather_telemetry(
        it,status)
}
}
    )
    }
    

    /**
     * Get an up-to-date access token
     *
     * @param scope The desired scope.
     * @param ttl The desired TTL of the access token, in seconds, or null.
     *
     * @return [AccessTokenInfo] that stores the token, along with its scopes and keys
     */
    @Throws(FxaException::class)override fun `getAccessToken`(`scope`: String, `ttl`: Long?): AccessTokenInfo {
            // A null ttl is encoded by FfiConverterOptionalLong as absent rather than as zero.
            return FfiConverterTypeAccessTokenInfo.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_access_token(
        it,
        FfiConverterString.lower(`scope`),
        FfiConverterOptionalLong.lower(`ttl`),status)
}
}
    )
    }
    

    /**
     * Get the list of attached clients that are associated with this account.
     */
    @Throws(FxaException::class)override fun `getAttachedClients`(): List<AttachedClient> {
            // An account with no attached clients yields an empty list.
            return FfiConverterSequenceTypeAttachedClient.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_attached_clients(
        it,status)
}
}
    )
    }
    

    
    /**
     * Goes through uniffiRustCall with no FxaException mapping.
     */
    @Suppress("TooGenericExceptionThrown")
    override fun `getAuthState`(): FxaRustAuthState {
            return FfiConverterTypeFxaRustAuthState.lift(
        callWithPointer {
    uniffiRustCall() { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_auth_state(
        it,status)
}
}
    )
    }
    

    /**
     * Gets the connection success url.
     */
    @Throws(FxaException::class)override fun `getConnectionSuccessUrl`(): String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_connection_success_url(
        it,status)
}
}
    )
    }
    

    /**
     * Gets the ID of the current device.
     */
    @Throws(FxaException::class)override fun `getCurrentDeviceId`(): String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_current_device_id(
        it,status)
}
}
    )
    }
    

    /**
     * Get the list of all devices connected to the current account.
     * @param ignoreCache Fetch fresh data from the server, ignoring any cached data.
     */
    @Throws(FxaException::class)override fun `getDevices`(`ignoreCache`: Boolean): List<Device> {
            // With ignoreCache false, the native side may answer from cached data instead of the
            // server.
            return FfiConverterSequenceTypeDevice.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_devices(
        it,
        FfiConverterBoolean.lower(`ignoreCache`),status)
}
}
    )
    }
    

    /**
     * Gets the URL for managing the account.
     */
    @Throws(FxaException::class)override fun `getManageAccountUrl`(`entrypoint`: String): String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_manage_account_url(
        it,
        FfiConverterString.lower(`entrypoint`),status)
}
}
    )
    }
    

    /**
     * Gets the URL for managing devices.
     */
    @Throws(FxaException::class)override fun `getManageDevicesUrl`(`entrypoint`: String): String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_manage_devices_url(
        it,
        FfiConverterString.lower(`entrypoint`),status)
}
}
    )
    }
    

    /**
     * Gets the device pairing URL.
     */
    @Throws(FxaException::class)override fun `getPairingAuthorityUrl`(): String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_pairing_authority_url(
        it,status)
}
}
    )
    }
    

    /**
     * Gets the logged-in user's profile.
     *
     * @param ignoreCache Fetch a fresh profile from the server, ignoring any cached data.
     */
    @Throws(FxaException::class)override fun `getProfile`(`ignoreCache`: Boolean): Profile {
            return FfiConverterTypeProfile.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_profile(
        it,
        FfiConverterBoolean.lower(`ignoreCache`),status)
}
}
    )
    }
    

    
    @Throws(FxaException::class)
    override fun `getSessionToken`(): String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_session_token(
        it,status)
}
}
    )
    }
    

    /**
     * Get the high-level authentication state of the client
     */
    override fun `getState`(): FxaState {
            // Reads the state without an error handler, so no FxaException is declared.
            return FfiConverterTypeFxaState.lift(
        callWithPointer {
    uniffiRustCall() { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_state(
        it,status)
}
}
    )
    }
    

    /**
     * Gets the current Sync tokenserver endpoint.
     */
    @Throws(FxaException::class)override fun `getTokenServerEndpointUrl`(): String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_get_token_server_endpoint_url(
        it,status)
}
}
    )
    }
    

    /**
     * Processes the incoming FxA push payload and returns the resulting [AccountEvent].
     */
    @Throws(FxaException::class)override fun `handlePushMessage`(`payload`: String): AccountEvent {
            // The whole payload string is handed to the native side unchanged, and the result is
            // lifted into an AccountEvent.
            return FfiConverterTypeAccountEvent.lift(
            callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_handle_push_message(
        it,
        FfiConverterString.lower(`payload`),status)
}
    })
    }
    

    /**
     * Handles a change of the session token.
     */
    @Throws(FxaException::class)override fun `handleSessionTokenChange`(`sessionToken`: String) =
    callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_handle_session_token_change(
        it,
        FfiConverterString.lower(`sessionToken`),status)
}
}
    

    /**
     * Initializes the device record for this client with the given name, type
     * and capabilities.
     */
    @Throws(FxaException::class)override fun `initializeDevice`(`name`: String, `deviceType`: DeviceType, `supportedCapabilities`: List<DeviceCapability>): LocalDevice {
            // The name, type and capability list are all lowered before the pointer call, inside
            // the same counted window.
            return FfiConverterTypeLocalDevice.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_initialize_device(
        it,
        FfiConverterString.lower(`name`),
        FfiConverterTypeDeviceType.lower(`deviceType`),
        FfiConverterSequenceTypeDeviceCapability.lower(`supportedCapabilities`),status)
}
}
    )
    }
    

    /**
     * Notify the account that there are problems with its auth tokens.
     */
    override fun `onAuthIssues`() =
    callWithPointer {
    uniffiRustCall() { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_on_auth_issues(
        it,status)
}
}
    

    /**
     * Poll for device commands.
     */
    @Throws(FxaException::class)override fun `pollDeviceCommands`(): List<IncomingDeviceCommand> {
            return FfiConverterSequenceTypeIncomingDeviceCommand.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_poll_device_commands(
        it,status)
}
}
    )
    }
    

    /**
     * Feeds one event to the native state machine and returns the state it reports afterwards.
     */
    @Throws(FxaException::class)override fun `processEvent`(`event`: FxaEvent): FxaState {
            return FfiConverterTypeFxaState.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_process_event(
        it,
        FfiConverterTypeFxaEvent.lower(`event`),status)
}
}
    )
    }
    

    /**
     * Send a single tab to another device identified by its device ID.
     *
     * # Arguments:
     *
     * - `targetDeviceId`: The target Device ID.
     * - `title`: The document title of the tab being sent.
     * - `url`: The url of the tab being sent.
     */
    @Throws(FxaException::class)override fun `sendSingleTab`(`targetDeviceId`: String, `title`: String, `url`: String) =
    callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_send_single_tab(
        it,
        FfiConverterString.lower(`targetDeviceId`),
        FfiConverterString.lower(`title`),
        FfiConverterString.lower(`url`),status)
}
}
    

    /**
     * Returns the updated LocalDevice record as reported by the native side.
     */
    @Throws(FxaException::class)override fun `setDeviceName`(`displayName`: String): LocalDevice {
            return FfiConverterTypeLocalDevice.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_set_device_name(
        it,
        FfiConverterString.lower(`displayName`),status)
}
}
    )
    }
    

    /**
     * Register a new push subscription with the FxA server.
     */
    @Throws(FxaException::class)override fun `setPushSubscription`(`subscription`: DevicePushSubscription): LocalDevice {
            return FfiConverterTypeLocalDevice.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_set_push_subscription(
        it,
        FfiConverterTypeDevicePushSubscription.lower(`subscription`),status)
}
}
    )
    }
    

    
    /**
     * Like getAuthState, this uses uniffiRustCall with no FxaException mapping.
     */
    @Suppress("TooGenericExceptionThrown")
    override fun `setUserData`(`userData`: UserData) =
    callWithPointer {
    uniffiRustCall() { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_set_user_data(
        it,
        FfiConverterTypeUserData.lower(`userData`),status)
}
}
    

    /**
     * Simulate a network error, for testing the handling of network errors.
     */
    override fun `simulateNetworkError`() =
    callWithPointer {
    uniffiRustCall() { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_simulate_network_error(
        it,status)
}
}
    

    /**
     * Simulate a permanent auth token failure, for testing the handling of
     * permanent auth token failures.
     */
    override fun `simulatePermanentAuthTokenIssue`() =
    callWithPointer {
    uniffiRustCall() { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_simulate_permanent_auth_token_issue(
        it,status)
}
}
    

    /**
     * Simulate a temporary auth token failure, for testing the handling of
     * temporary auth token failures.
     */
    override fun `simulateTemporaryAuthTokenIssue`() =
    callWithPointer {
    uniffiRustCall() { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_simulate_temporary_auth_token_issue(
        it,status)
}
}
    

    /**
     * Paired with fromJson. The returned string is what fromJson accepts to build a new instance.
     */
    @Throws(FxaException::class)override fun `toJson`(): String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_method_firefoxaccount_to_json(
        it,status)
}
}
    )
    }

    /**
     * Holds constructors that need no existing instance.
     */
    companion object {
        /**
         * No callWithPointer here: there is no existing object whose lifetime needs guarding.
         */
        @Throws(FxaException::class)fun fromJson(`data`: String): FirefoxAccount {
            // Malformed data is reported by the native side and thrown as FxaException, so no
            // instance is created.
            return FfiConverterTypeFirefoxAccount.lift(
        uniffiRustCallWithError(FxaException.ErrorHandler) { status -> 
    UniffiLib.INSTANCE.uniffi_fxa_client_fn_constructor_firefoxaccount_from_json(
        FfiConverterString.lower(`data`),status)
}
    )
    }

    }

}
